/*
 * Serializable trade promotion definition with its slabs, SKUs, offer flags, priority, basis,
 * limit and ceiling; the slab and SKU lists start null.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TradePromotion implements Serializable
{
    /**
     * Three distinct codes 1 to 3; type is a plain int, so nothing in this class holds it to these
     * values.
     */
    public static final int ONE_SLAB_ONLY=1;
    public static final int REMAINING=2;
    public static final int BUNDLE=3;

    public int id;
    public boolean IsRestricted;
    public String name;
    public String nameBangla;
    public String customText;
    public ArrayList<Slab> slabs;
    public ArrayList<SKU> skus;
    public boolean availOtherOffers;
    public boolean isBudgetedTP;
    public boolean isCumulative;
    public boolean isCustomerSpecific;
    public boolean isForNewOutlet;
    public int priority;
    public String color;

    public int type;

    public int basis;
    public int OfferLimit;

    public double CeilingAmount;
    public int CalculatingMethod;
    public int unit;
}
