/*
 * Serializable review comment that holds its author as a User, along with a rating, text and a
 * timestamp string.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class Comment implements Serializable{
	public String resource_uri;
	public User user;
	public int rating;
	public String comment;
	public String when;
	
	
	//	==========================================================	Constructores	==========================================================
	public Comment() {
	}
	
	//	==========================================================	Getters y Setters	==========================================================	
	public String getFullDate() {
		return when ;
	}
	
	/**
	 * Returns the part of when before the first T, or an empty string when when is null.
	 */
	public String getDate() {		
		return when != null ? when.split("T")[0] : "";
	}
	
	

}
