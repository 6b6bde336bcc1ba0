/*
 * A product at a given level, with stock, empty-pack and sell-in targets and stock and sell-in
 * achievements.
 */
package com.renrolix.entities;

public class PrTgtAch {
	public int ProductID;
	public int ProductLevel;
	public String ProductName;
	public int StockTarget;
	public int EmptyPackTarget;
	public int StockAchievement;
	public int SellInTarget;
	public int SellInAchievement;
}
