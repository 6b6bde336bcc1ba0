/*
 * Plain record for one market-return line. Gson fills it as an element of an order's
 * "MarketReturn" array, and it can also be Java-serialized.
 */
package com.renrolix.entities.lanneLia;

import java.io.Serializable;

public class MarketReturnItemLanneLia implements Serializable {

    public int refNo;
    public int ReturnSKUID;
    public int ReplacedSKUID;
    public int ReplacedQuantity;
    public int ReturnQuantity;
    public double ReturnSKUPrice;
    public double ReturnSKUValue;
    public String AdjustType;
    public double ReplacedSKUPrice;
    public double ReplacedSKUValue;
    public double ReplacedValue;
    public int ReasonID;
    public int ReturnGoodsType;
}
