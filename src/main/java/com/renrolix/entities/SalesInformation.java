/*
 * Serializable sales totals for one outlet and visit date: order and net value, three discounts
 * and a replacement value.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class SalesInformation implements Serializable{
	public int OutletID;
	public String VisitDate;
	public double orderValue;
	public double netValue;
	public double packDiscount;
	public double promoDiscount;
	public double replacementValue;
	public double tlpPayoutDiscount;
	
}
