/*
 * Serializable order line for one SKU, with brand, discount, KPI and promo status, sold pieces and
 * total, replacement pieces and an order flag. It can be built empty, copied from another item, or
 * built from a SKU. orderStatus starts at 0, which equals NOT_ORDERED.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class OrderItem implements Serializable {
	public static final int NOT_ORDERED = 0;
	public static final int ORDERED = 1;


	public int OrderNo;
	public int OutletID;
	public int SKUID;
	public int BrandID;
	public double discount;
	public int Suggested;
	public String KPIType;
	public SKU sku;
	public String KPIStatus;
	public String promoStatus = "";
	public String Status = "";
	public int soldPieces = 0;
	public double soldTotal = 0.0;
	public int replacePieces = 0;
	public int orderStatus = 0;

	public OrderItem() {

	}

	public OrderItem(OrderItem orderItem) {
		this.OrderNo = orderItem.OrderNo;
		this.OutletID = orderItem.OutletID;
		this.SKUID = orderItem.SKUID;
		this.BrandID = orderItem.BrandID;
		this.discount = orderItem.discount;
		this.Suggested = orderItem.Suggested;
		this.KPIType = orderItem.KPIType;
		// The SKU reference is shared, not copied, so changes made to that SKU show through both
		// items.
		this.sku = orderItem.sku;
		this.KPIStatus = orderItem.KPIStatus;
		this.promoStatus = orderItem.promoStatus;
		this.Status = orderItem.Status;
		this.soldPieces = orderItem.soldPieces;
		this.soldTotal = orderItem.soldTotal;
		this.replacePieces = orderItem.replacePieces;
		this.orderStatus = orderItem.orderStatus;
	}

	public OrderItem(SKU sku) {
		// sku must not be null. SKUID and BrandID are read from it, and the other fields keep
		// their defaults.
		this.sku = sku;
		this.SKUID = sku.skuId;
		this.BrandID = sku.brandId;
	}

	@Override
	public String toString(){
		// The text covers only the order number, SKU id, sold pieces and total, and orderStatus.
		return "OrderNo: " + OrderNo + ", SKUID: " + SKUID +
				", soldPieces:" + soldPieces + ", soldTotal:" + soldTotal +
				", orderStatus: " + orderStatus;
	}
}
