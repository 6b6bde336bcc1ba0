/*
 * Configuration for one setup: a goods type, an adjustment type and a list of brands. Goods types
 * run from 1 to 3 and adjustment types from 1 to 4, where 3 and 4 are the ALL constants. The three
 * string constants give text names for adjustment types 1 to 3.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class MRConfig {
	public static final int GOOD_GOODS = 1;
	public static final int BAD_GOODS = 2;
	public static final int ALL_GOODS_TYPE = 3;

	public static final int CASH = 1;
	public static final String CASH_STRING = "Cash";
	public static final int SAME_SKU = 2;
	public static final String SAME_SKU_STRING = "Same SKU";
	public static final int DIFF_SKU = 3;
	public static final String DIFF_SKU_STRING = "Different SKU";
	public static final int ALL_ADJUSTMENT_TYPE = 4;

	public int MRGoodsType;
	public int MRAdjustType;
	public ArrayList<Brand> MRAdjustBrandList;
	public int MRSetupID;
}
