/*
 * Serializable record of a granted bonus: tp, slab and bonus ids, sold and free quantities,
 * discount, gift item and free products.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TPGiven implements Serializable {
	public int tpId;
	public int slabId;
	public int bonusID;
	public int bonusType;
	public String tpItemName;
	public String customText;
	public int soldQuantity;
	public int freeSKU_ID;
	public String skuName;
	public String skuShortName;
	public int freeQty;
	public double discount;
	public String giftItem;
	public int giftItemID;
	/**
	 * Serializing an instance with a non-null list also requires TPBonusFreeProduct to be
	 * Serializable.
	 */
	public ArrayList<TPBonusFreeProduct> tpGivenFreeProductList;
}
