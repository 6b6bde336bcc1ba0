/*
 * Flat record of one outlet's stock quantity for a brand and SKU, with a title and an int reason
 * code.
 */
package com.renrolix.entities;

public class StockCollection {
    public int outletID;
    public int brandId;
    public int skuId;
    public String title;
    public int stockQty;
    public int reason;
}
