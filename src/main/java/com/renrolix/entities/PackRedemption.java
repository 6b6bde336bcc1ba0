/*
 * Serializable pack redemption line for a SKU under a tpId and slab. skuId, the given flag and the
 * pack quantity start at 0.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class PackRedemption implements Serializable {
	public int skuId = 0;
	public int tpId;
	public String tpName;
	public String skuName;
	public String skuShortName;
	
	public int slabId;
	public String customText;
	
	public int isPrGiven = 0;
	
	public int packQty = 0;	
	
	public int outletID;
	public int orderNo;
	
}
