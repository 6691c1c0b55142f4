/*
 * Serializable comment on a booking, with author reference, rating, text and a timestamp string.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class BookingComment implements Serializable{
	public String resource_uri;
	public String user;
	public int rating;
	public String comment;
	public String when;
	
	
	//	==================	Constructores	==================
	public BookingComment() {
	}

	//	==================	Getters y Setters	==================
	public String getFullDate() {
		return when ;
	}
	
	/**
	 * Keeps the text before the first T, which is the date part of an ISO timestamp. A null
	 * timestamp gives an empty string.
	 */
	public String getDate() {		
		return when != null ? when.split("T")[0] : "";
	}	
	

}
