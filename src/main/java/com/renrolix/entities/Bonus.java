/*
 * Bonus quantity for one outlet and month string, with an update flag kept as an int.
 */
package com.renrolix.entities;

public class Bonus {
	public int outletId;
	public String spMonth;
	public double bonusQty;
	public int isUpdated;
		
}
