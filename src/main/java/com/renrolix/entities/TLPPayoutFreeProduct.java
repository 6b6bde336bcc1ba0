/*
 * One free SKU line of a TLP payout, keyed by TLP, slab and gift ids, with a quantity and an
 * optional SKU object.
 */
package com.renrolix.entities;

public class TLPPayoutFreeProduct {
    public int tlpId;
    public int slabId;
    public int skuID;
    public int qty;
    public int adjustedWithOrderID;
    public int outletID;
    public int giftID;
    public SKU sku;

    public TLPPayoutFreeProduct() {
    }

    /**
     * outletID and sku are not parameters, so they stay 0 and null; isChecked starts false.
     */
    public TLPPayoutFreeProduct(int tlpId,
                                int slabId,
                                int skuID,
                                int qty,
                                int adjustedWithOrderID,
                                int giftID) {
        this.tlpId = tlpId;
        this.slabId = slabId;
        this.skuID = skuID;
        this.qty = qty;
        this.adjustedWithOrderID = adjustedWithOrderID;
        this.giftID = giftID;
    }

    public boolean isChecked;

}
