/*
 * Serializable plain record of one slab: its ids, SKU, quantity thresholds, bonus quantity, free
 * SKU and gift item.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class Slab implements Serializable {
	public int tprId;
	public int slabId;
	public int slabType;
	public int skuId;
	public String skuTitle;
	public String description;
	public int minQty;
	public int forEach;
	public double bonusQty;
	public int freeSKU_ID;
	public String giftItem;
	public int giftItemID;
	public int DiscountType;
	public int canAvail;
}
