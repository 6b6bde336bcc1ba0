/*
 * Serializable summary of one outlet visit: identity, address, order and due totals, check-in and
 * check-out times, order number, piece count and reason. Here IsCreditInvoice is a double, while
 * in Order it is an int.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class OutletVisit implements Serializable {
	public int outletId;
	public String Code;
	public String Name;
	public String address;
	public String description;
	public double totalOrder;	
	public double orderDue;	
	public String checkInTime;
	public String checkOutTime;
	public double IsCreditInvoice;
	public int OrderNo;
	public int Piece;
	public String reason;
}
