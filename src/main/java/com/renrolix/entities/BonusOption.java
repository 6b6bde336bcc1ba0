/*
 * Serializable description of one bonus choice: its kind, thresholds, bonus amount, optional gift
 * or free-product details, and flags for selection and for stock or budget shortage. The three int
 * constants name the bonus kinds, numbered 1 to 3. tpBonusFreeProductList holds free-product
 * entries and stays null until it is assigned.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class BonusOption implements Serializable {

	public static final int DISCOUNT = 1;
	public static final int FREE_PRODUCT = 2;
	public static final int GIFT_ITEM = 3;
	
	public int bonusId;
	public String bonusDescription;
	public int forEach;
	public int freeSKUID;
	public int threshold;
	public double bonus;
	public int bonusType;
	public String giftItem;
	public int giftItemID;
	public double maxValue;
	public String tprDescription;
	public int slabId;
	public String slabDescription;
	public int tprId;
	public boolean isChecked;
	public boolean isStockShortage;
	public boolean isBudgetShortage;
	
	public ArrayList<TPBonusFreeProduct> tpBonusFreeProductList;
	
}
