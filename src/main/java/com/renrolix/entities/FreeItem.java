/*
 * A free SKU line with a name, a quantity and a gift item id. The four-argument constructor sets
 * all four fields.
 */
package com.renrolix.entities;

public class FreeItem {
	public int skuId;
	public String skuName;
	public int qty;
	public int giftItemID;
	
	public FreeItem() {
		
	}
	
	public FreeItem(int skuId, String skuName, int qty, int giftItemID) {
		this.skuId = skuId;
		this.skuName = skuName;
		this.qty = qty;
		this.giftItemID = giftItemID;
	}
}
