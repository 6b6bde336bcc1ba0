/*
 * Serializable line of a market return for one outlet and order. It holds the returned SKU with
 * quantity, price and value, the goods type and a reason, plus returnSku fields with their own id,
 * quantity, price and value. GOOD_GOODS and BAD_GOODS match MRConfig's numbers. The modes here
 * start at 0 (SAME_SKU 0, DIFF_SKU 1, DISCOUNT 2), unlike MRConfig, where SAME_SKU is 2 and
 * DIFF_SKU is 3.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class MarketReturnItem implements Serializable {

	public static final int GOOD_GOODS = 1;
	public static final int BAD_GOODS = 2;

	public static final int SAME_SKU = 0;
	public static final int DIFF_SKU = 1;
	public static final int DISCOUNT = 2;

	public int outletId;
	public int orderNo;
	public int SKUID;
	public String skuName;
	public int qty;
	public int returnMode;
	public int brandId;
	public int goodsType;
	public int marketReasonId;
	public String reasonDescription;
	public int marketReturnId;
	public double returnSkuValue;
	public int returnSkuId;
	public int returnQty;
	public double returnSkuPrice;
	public double skuValue;
	public double skuPrice;
	public String expDate;
	public String batch;

}
