/*
 * One audit entry for an outlet and code. Quantity starts at -1 and outletID at 0.
 */
package com.renrolix.entities;

public class BrandSalesAuditCollection {
	public String auditDate;
	public int outletID = 0;
	public String alterCode;
	public int quantity = -1;	
}
