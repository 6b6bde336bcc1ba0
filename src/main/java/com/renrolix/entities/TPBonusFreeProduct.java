/*
 * Serializable free SKU line of a trade promotion bonus, keyed by TP, slab and bonus ids, with a
 * quantity, available stock and an optional SKU object.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class TPBonusFreeProduct implements Serializable {
    public int tpId;
    public int slabId;
    public int bonusID;
    public int skuID;
    public int qty;
    public int adjustedWithOrderID;
    public int outletID;
    public int stockAvailable;
    public SKU sku;

    public TPBonusFreeProduct() {
    }

    /**
     * outletID and sku are not parameters and stay 0 and null; isChecked starts false.
     */
    public TPBonusFreeProduct(int tpId,
                              int slabId,
                              int bonusID,
                              int skuID,
                              int qty,
                              int adjustedWithOrderID,
                              int stockAvailable) {
        this.tpId = tpId;
        this.slabId = slabId;
        this.bonusID = bonusID;
        this.skuID = skuID;
        this.qty = qty;
        this.adjustedWithOrderID = adjustedWithOrderID;
        this.stockAvailable = stockAvailable;
    }

    public boolean isChecked;

}
