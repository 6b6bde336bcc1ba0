/*
 * Per-outlet stock, empty-pack and sell-in targets for a product at SKU level (1) or brand level
 * (2). The status constants are 16 for active and 2 for disqualified.
 */
package com.renrolix.entities;

public class PackRedemptionSummary {
	public int OutletID;
	public int TpID;
	public int ProductID;
	public int ProductLevel;
	public int StockTarget;
	public int EmptyPackTarget;
	public int SellInTarget;
	
	public int Status;
	
	//product level constants
	public static int ProductLevelSKU = 1;
	public static int ProductLevelBrand = 2;
	
	//constants for checking tp status
	public static int StatusActive = 16;
	public static int StatusDisqualify = 2;
	
}
