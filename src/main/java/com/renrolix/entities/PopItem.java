/*
 * Per-outlet quantities for one item. The no-argument constructor sets both quantities to -1. The
 * copy constructor copies every field of another PopItem.
 */
package com.renrolix.entities;

public class PopItem {
	public int popItemId;
	public String description;
	public int outletId;
	public int lastQty;
	public int currentQty;
	
	public PopItem(PopItem another) {
		this.popItemId = another.popItemId;
		this.description = another.description;
		this.outletId = another.outletId;
		this.lastQty = another.lastQty;
		this.currentQty = another.currentQty;
	}
	
	public PopItem() {
		this.currentQty = -1;
		this.lastQty = -1;
	}
}
