/*
 * Serializable product record: names, brand, pack size, rates and carton count, plus working stock
 * and sales values. Its stock list is private and reached only through getStocks and setStocks.
 * getStocks never returns null: it creates an empty list whenever the field is null, even after
 * setStocks(null).
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class SKU implements Serializable {
	public int skuId = -1;
	public String title = "";
	public String BanglaName;
	public String ShortName;
	public String ProductType;
	public int brandId;
	public double packSize = 0;
	public int target = 0;
	public int ratio;
	public int IsNSD;
	public String MessageForHHT = "";
	/**
	 * CriticalStock defaults to 200 rather than 0.
	 */
	public int CriticalStock=200;
	public int PositionValue = 0;

	public int stockAvailable = 0;
	public int stockUsed = 0;
	/**
	 * stockQty and the two reason fields start at -1; the other working values start at 0 or
	 * false.
	 */
	public int stockQty = -1;
	public int packRedmQty = 0;
	public int suggestedQty = 0;
	public int actualStock = 0;
	public boolean soldSKU = false;
	public int noStockCollectionReason = -1;
	public int noBrandSalesAuditReason = -1;
	public int pcsPerCtn;
	public double pcsRate;
	public double ctnRate;
	public String inputNumbers;
	public int emptyPack = 0;

	public String imageName;

	private ArrayList<Stock> stocks;

	public SKU() {

	}

	public SKU(int skuId, String title, String shortName) {
		this.skuId = skuId;
		this.title = title;
		this.ShortName = shortName;
	}

	// created on first access
	public ArrayList<Stock> getStocks() {
		if(this.stocks == null) {
			this.stocks = new ArrayList<Stock>();
		}
		return stocks;
	}

	/**
	 * Stores the given list by reference, so later changes to that list show through getStocks.
	 */
	public void setStocks(ArrayList<Stock> stocks) {
		this.stocks = stocks;
	}

	/**
	 * An ordinary public field declared after the methods; it stays null until set.
	 */
	public String imageModifiedDate;
}
