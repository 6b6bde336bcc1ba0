/*
 * Monthly summary data with a list of BSR rows; the list starts empty.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class MonthlySummaryDashboard {
	public MonthlySummaryData monthlySummaryData;
	public ArrayList<BSR> BSR = new ArrayList<BSR>();
}
