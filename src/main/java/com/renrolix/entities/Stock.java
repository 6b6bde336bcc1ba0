/*
 * Serializable holder of a stock id, a flag and an SKU issue value, read and written only through
 * plain getters and setters.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class Stock implements Serializable {
    private int stockId;
    private int flag;
    private int skuIssue;
    /**
     * The FLAG_ constants hold 0, 1 and 2; setFlag stores any int unchanged and never checks it
     * against them.
     */
    public static final int FLAG_STOCK_DOWNLOAD = 0;
    public static final int FLAG_STOCK_MANUAL = 1;
    public static final int FLAG_STOCK_EXCHANGED = 2;

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getSkuIssue() {
        return skuIssue;
    }

    public void setSkuIssue(int skuIssue) {
        this.skuIssue = skuIssue;
    }
}
