/*
 * Gson wrapper for a single "promotion" JSON value of any type, held as an untyped Object.
 */
package com.renrolix.entities.lanneLia;

import com.google.gson.annotations.SerializedName;

public class Promotions {

	@SerializedName("promotion")
	private Object promotion;

	public Object getPromotion() {
		return promotion;
	}

	public void setPromotion(Object promotion) {
		this.promotion = promotion;
	}
}
