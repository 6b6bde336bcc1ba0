/*
 * Limits on a product at a level, per TPID and outlet: minimum and maximum, previous sales,
 * achieved counts and an offer limit.
 */
package com.renrolix.entities;

public class RestrictedTP {
	public int productId;
	public int productLevel;
	public double MinNum;
	public double MaxNum;
	public int TPID;
	public double PreviousSold;
	public int OutletID;
	public double Achieved;
	public int OfferLimit;
	public double EmpPackAchived;	
}
