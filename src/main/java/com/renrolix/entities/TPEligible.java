/*
 * Serializable result of checking one trade promotion against an order: quantities, totals, bonus
 * type, free SKU and quantity, discount, gift and slab. Both shortage flags start false and
 * minBundle starts at 0.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class TPEligible implements Serializable
{
    public int tpId;
    public int orderQuantity;
    public double orderTotal;
    public int bonusType;
    public int unit;
    public int freeSKU_ID;
    public int freeQty;
    public double discount;
    public int slabId;
    public int basis;
    public double ceilingAmount;
    public String giftItem;
    public int giftItemID;
    public String tpItemName;
    public double minBundle=0;
    public String customText;
    public String skuName;
    public String skuShortName;

    public boolean isBudgetShortage=false;
    public boolean isStockShortage=false;
    public Slab slab;

    @Override
    public String toString() {
        return "TPGiven: tpId:"+tpId+", order quantity:"+orderQuantity+", bonusType:"+
                bonusType+", freeSKU_ID:"+freeSKU_ID+", freeQty: "+freeQty+", discount: "+discount+", giftItem: "+giftItem;
    }
}
