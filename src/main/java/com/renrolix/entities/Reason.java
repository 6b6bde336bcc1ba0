/*
 * A reason with English and Bangla descriptions. The no-argument constructor sets reasonId to 0
 * and leaves both texts null.
 */
package com.renrolix.entities;

public class Reason {
	public int reasonId;
	public String description;
	public String descBangla;

	public Reason(int reasonId, String description, String descBangla) {
		this.reasonId = reasonId;
		this.description = description;
		this.descBangla = descBangla;
	}

	public Reason() {
		super();
		reasonId = 0;
	}	
}
