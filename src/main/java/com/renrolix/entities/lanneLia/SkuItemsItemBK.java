/*
 * Gson model for one SKU line inside an order's "sku_items" array. Only skuId is typed; every
 * other field is Object and takes whatever JSON type arrives. With Gson defaults, numbers arrive
 * as Double and text as String, so a quantity of 5 reads back as 5.0 and callers must convert it.
 */
package com.renrolix.entities.lanneLia;

import com.google.gson.annotations.SerializedName;

public class SkuItemsItemBK{

	@SerializedName("special_discount")
	private Object specialDiscount;

	@SerializedName("free_quantity")
	private Object freeQuantity;

	@SerializedName("brand_name")
	private Object brandName;

	/**
	 * Primitive int, so a missing "sku_id" leaves 0 instead of null.
	 */
	@SerializedName("sku_id")
	private int skuId;

	@SerializedName("quantity")
	private Object quantity;

	@SerializedName("trade_price")
	private Object tradePrice;

	@SerializedName("brand_id")
	private Object brandId;

	public void setQuantity(Object quantity){
		this.quantity = quantity;
	}

	public Object getQuantity(){
		return quantity;
	}

	public void setTradePrice(Object tradePrice){
		this.tradePrice = tradePrice;
	}

	public Object getTradePrice(){
		return tradePrice;
	}

	public void setSpecialDiscount(Object specialDiscount){
		this.specialDiscount = specialDiscount;
	}

	public Object getSpecialDiscount(){
		return specialDiscount;
	}

	public void setSkuId(int skuId){
		this.skuId = skuId;
	}

	public int getSkuId(){
		return skuId;
	}

	public void setBrandName(Object brandName){
		this.brandName = brandName;
	}

	public Object getBrandName(){
		return brandName;
	}

	public void setBrandId(Object brandId){
		this.brandId = brandId;
	}

	public Object getBrandId(){
		return brandId;
	}

	public void setFreeQuantity(Object freeQuantity){
		this.freeQuantity = freeQuantity;
	}

	public Object getFreeQuantity(){
		return freeQuantity;
	}
}
