/*
 * Serializable return request for a SKU, order and outlet, with a reason, goods type, quantity,
 * price and value.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class ReturnRequestItem implements Serializable {
	public int SKUID;
	public int orderNo;
	public int outletId;
	public int marketReasonId;
	public int goodsType;
	public int returnQty;
	public double price;
	public double returnValue;
}
