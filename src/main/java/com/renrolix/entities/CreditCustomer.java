/*
 * Serializable credit record for one customer: credit days and amounts, paid and available totals,
 * and blacklisting counters kept as ints. The two constants, 0 and 1, name the credit types.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class CreditCustomer implements Serializable {
	public static final int CREDIT_TYPE_AGEING = 0;
	public static final int CREDIT_TYPE_ONE_UP_ONE_DOWN = 1;
		
	public int CustomerID;
	public int CreditDays;
	public double CreditAmount;
	public double PaidAmount;
	public double AvailableAmount;
	public int CreditType;
	public int BlackListingDays;
	public int BLDaysCount;
	public int IsAlreadyBlackListed;
	public int IsBlackListed;
}
