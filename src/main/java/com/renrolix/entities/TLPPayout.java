/*
 * Mutable payout record for an outlet under a TLP slab, carrying a value, a payout type code and
 * gift details. The full constructor sets every field except the free-product list, isChecked and
 * pcs. Those three keep their defaults of null, false and 0.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class TLPPayout {
    /**
     * Payout type codes; TPBudget numbers DISCOUNT and FREE_PRODUCT the other way round (2 and 1
     * there), so the two sets of constants cannot be swapped for each other.
     */
    public static final int FREE_PRODUCT = 1;
    public static final int DISCOUNT = 2;
    public static final int GIFT_ITEM = 3;
    public int tlpId;
    public String name;
    public String banglaName;
    public int slabId;
    public String slabName;
    public int outletID;
    public int adjustedWithOrderID;
    public int status;
    public double value;
    public int payoutType;
    public int giftID;
    public int giftItemID;
    public String giftItem;
    public ArrayList<TLPPayoutFreeProduct> tlpPayoutFreeProductArrayList;
    public int maxQty;

    public TLPPayout() {
    }

    /**
     * Arguments are assigned in the order listed; the free-product list is not a parameter and
     * stays null until set separately.
     */
    public TLPPayout(int tlpId,
                     String name,
                     String banglaName,
                     int slabId,
                     String slabName,
                     int outletID,
                     int adjustedWithOrderID,
                     int status,
                     double value,
                     int payoutType,
                     int giftID,
                     int giftItemID,
                     String giftItem,
                     int maxQty) {
        this.tlpId = tlpId;
        this.name = name;
        this.banglaName = banglaName;
        this.slabId = slabId;
        this.slabName = slabName;
        this.outletID = outletID;
        this.adjustedWithOrderID = adjustedWithOrderID;
        this.status = status;
        this.value = value;
        this.payoutType = payoutType;
        this.giftID = giftID;
        this.giftItemID = giftItemID;
        this.giftItem = giftItem;
        this.maxQty = maxQty;
    }

    /**
     * These fields sit after the constructors but are still initialised to false and 0 before
     * either constructor body runs.
     */
    public boolean isChecked;
    public int pcs;
}
