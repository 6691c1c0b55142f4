/*
 * Display record for one review row. Each setter returns this, so calls can be chained. The user
 * image is passed through Utils.imageWithScreenWidthConstraint on every read rather than when it
 * is stored. Rows sort by the fullDate text in descending order.
 */
package io.braneren.bepretty_clientes.models;

import io.braneren.bepretty_clientes.util.Utils;

public class CommentItem implements Comparable<CommentItem>{
		

	/**
	 * fullDate drives the ordering, while date is display text that is set separately.
	 */
	String fullDate,date;
	String userName;
	String userImage;
	/**
	 * The rating is kept as text that is already formatted.
	 */
	String rating;
	String comment;
	boolean first_item;
	String image;
	

	public CommentItem() {
	}
	
	/**
	 * Adjusts the stored URL on every call; setUserImage stores it unchanged.
	 */
	public String getUserImage() {
		return Utils.imageWithScreenWidthConstraint(userImage);
	}
	
	public String getFullDate() {
		return fullDate;
	}

	public CommentItem setFullDate(String fullDate) {
		this.fullDate = fullDate;
		return this;
	}

	public CommentItem setUserImage(String userImage) {
		this.userImage = userImage;
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public CommentItem setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public String getDate() {
		return date;
	}

	public CommentItem setDate(String date) {
		this.date = date;
		return this;
	}

	public String getComment() {
		return comment;
	}

	public CommentItem setComment(String comment) {
		this.comment = comment;
		return this;
	}

	public String getRating() {
		return rating;
	}

	public CommentItem setRating(String rating) {
		this.rating = rating;
		return this;
	}

	public boolean isFirst_item() {
		return first_item;
	}

	public CommentItem setFirst_item(boolean first_item) {
		this.first_item = first_item;
		return this;
	}
	public String getImage() {
		return image;
	}

	public CommentItem setImage(String image) {
		this.image = image;
		return this;
	}

	// Newest first
	@Override
	public int compareTo(CommentItem another) {
		// A null argument ranks this item after it, and an item without fullDate ranks first.
		// Dates compare as text, which follows time order only for same-format ISO strings. Two
		// items without fullDate rank equal.
		if (another == null) return 1;
		if (this.getFullDate() == null)
			return another.getFullDate() == null ? 0 : -1;
		if (another.getFullDate() == null) return 1;
		 // Multiplying by -1 turns the ascending text order into a descending one.
		 return this.getFullDate().compareTo(another.getFullDate())*-1;
		
	}	
}
