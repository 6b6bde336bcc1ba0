/*
 * Pairs a trade promotion with its SKU list and a slab description; all three start null.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class SectionModelPRCollection {
    public ArrayList<SKU> skus;
    public TradePromotion tradePromotion;
    public String slabDescription;
}
