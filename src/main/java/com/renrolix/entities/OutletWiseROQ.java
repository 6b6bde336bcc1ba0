/*
 * ROQ value for an outlet and brand, with a SKU list that starts empty.
 */
package com.renrolix.entities;

import java.util.ArrayList;
import java.util.List;

public class OutletWiseROQ {

	public int outletID;
	public int brandID;
	public int ROQ;
	public List<SKU> skuList = new ArrayList<SKU>();
}
