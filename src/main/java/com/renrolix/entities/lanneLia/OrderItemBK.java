/*
 * Gson model of one order record. It holds header values for a sales visit (invoice, customer,
 * route, territory, check-in and check-out times, location and money totals) plus lists of SKU
 * lines, market returns and promotion strings. Each @SerializedName ties a field to a JSON key, so
 * renaming a Java field keeps the wire format, but changing an annotation value changes it. The
 * class only stores values; nothing here checks or computes totals.
 */
package com.renrolix.entities.lanneLia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderItemBK{

	/**
	 * Times, dates and the invoice number are kept as raw strings; no format is parsed or checked
	 * here.
	 */
	@SerializedName("check_in_time")
	private String checkInTime;

	@SerializedName("invoice_no")
	private String invoiceNo;

	@SerializedName("check_out_time")
	private String checkOutTime;

	/**
	 * Flags and ids are primitive ints, so a key missing from the JSON leaves the field at 0
	 * rather than null, and absent cannot be told apart from zero.
	 */
	@SerializedName("visited_hygiene")
	private int visitedHygiene;

	@SerializedName("created_by")
	private int createdBy;

	@SerializedName("invoice_date")
	private String invoiceDate;

	@SerializedName("sku_items")
	private List<SkuItemsItemBK> skuItems;

	@SerializedName("sr_id")
	private int srId;

	@SerializedName("section_id")
	private int sectionId;

	@SerializedName("net_value")
	private double netValue;

	/**
	 * Declared as Object, unlike netValue, so the JSON value may be a number or a string. With
	 * Gson's default settings a number arrives as a Double and text as a String, so callers must
	 * check the type before casting.
	 */
	@SerializedName("gross_value")
	private Object grossValue;

	@SerializedName("paid_amount")
	private double paidAmount;

	/**
	 * Coordinates are strings, so whatever text the JSON holds is kept with no numeric conversion.
	 */
	@SerializedName("sales_longitude")
	private String salesLongitude;

	@SerializedName("created_date")
	private String createdDate;

	@SerializedName("customer_id")
	private int customerId;

	@SerializedName("sales_latitude")
	private String salesLatitude;

	@SerializedName("territory_id")
	private int territoryId;

	@SerializedName("no_sales_reason_id")
	private int noSalesReasonId;

	@SerializedName("noqr_reason_id")
	private int noqrReasonId;

	@SerializedName("sales_point_id")
	private int salesPointId;

	@SerializedName("route_id")
	private int routeId;

	/**
	 * These three fields keep snake_case Java names that match their JSON keys, and their
	 * accessors follow that naming, as in getTotal_discount_value.
	 */
	@SerializedName("total_discount_value")
	private double total_discount_value;

	@SerializedName("is_credit_invoice")
	private int is_credit_invoice;

	/**
	 * Each promotion entry is a plain string. If the JSON array holds objects here, Gson cannot
	 * read them into List<String>.
	 */
	@SerializedName("current_promotions")
	private List<String> current_promotions;

	/**
	 * This is the only PascalCase key in the class. It must match the JSON exactly, because Gson's
	 * key matching is case-sensitive.
	 */
	@SerializedName("MarketReturn")
	private List<MarketReturnItemLanneLia> marketReturnItemLanneLia;

	/**
	 * Returns the stored list itself, so changes made through it affect this order.
	 */
	public List<MarketReturnItemLanneLia> getMarketReturnItemLanneLia() {
		return marketReturnItemLanneLia;
	}

	public void setMarketReturnItemLanneLia(List<MarketReturnItemLanneLia> marketReturnItemLanneLia) {
		this.marketReturnItemLanneLia = marketReturnItemLanneLia;
	}

	public List<String> getCurrent_promotions() {
		return current_promotions;
	}

	public void setCurrent_promotions(List<String> current_promotions) {
		this.current_promotions = current_promotions;
	}

	public int getIs_credit_invoice() {
		return is_credit_invoice;
	}

	public void setIs_credit_invoice(int is_credit_invoice) {
		this.is_credit_invoice = is_credit_invoice;
	}

	public double getTotal_discount_value() {
		return total_discount_value;
	}

	public void setTotal_discount_value(double total_discount_value) {
		this.total_discount_value = total_discount_value;
	}

	public void setNoSalesReasonId(int noSalesReasonId){
		this.noSalesReasonId = noSalesReasonId;
	}

	public int getNoSalesReasonId(){
		return noSalesReasonId;
	}

	public void setNoqrReasonId(int noqrReasonId){
		this.noqrReasonId = noqrReasonId;
	}

	public int getNoqrReasonId(){
		return noqrReasonId;
	}

	public void setSalesPointId(int salesPointId){
		this.salesPointId = salesPointId;
	}

	public int getSalesPointId(){
		return salesPointId;
	}

	public void setRouteId(int routeId){
		this.routeId = routeId;
	}

	public int getRouteId(){
		return routeId;
	}


	public void setCheckInTime(String checkInTime){
		this.checkInTime = checkInTime;
	}

	public String getCheckInTime(){
		return checkInTime;
	}

	public void setInvoiceNo(String invoiceNo){
		this.invoiceNo = invoiceNo;
	}

	public String getInvoiceNo(){
		return invoiceNo;
	}

	public void setCheckOutTime(String checkOutTime){
		this.checkOutTime = checkOutTime;
	}

	public String getCheckOutTime(){
		return checkOutTime;
	}

	public void setVisitedHygiene(int visitedHygiene){
		this.visitedHygiene = visitedHygiene;
	}

	public int getVisitedHygiene(){
		return visitedHygiene;
	}

	public void setCreatedBy(int createdBy){
		this.createdBy = createdBy;
	}

	public int getCreatedBy(){
		return createdBy;
	}

	public void setInvoiceDate(String invoiceDate){
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceDate(){
		return invoiceDate;
	}

	public void setSkuItems(List<SkuItemsItemBK> skuItems){
		this.skuItems = skuItems;
	}

	/**
	 * Returns the stored list itself; the SKU lines are not copied.
	 */
	public List<SkuItemsItemBK> getSkuItems(){
		return skuItems;
	}

	public void setSrId(int srId){
		this.srId = srId;
	}

	public int getSrId(){
		return srId;
	}

	public void setSectionId(int sectionId){
		this.sectionId = sectionId;
	}

	public int getSectionId(){
		return sectionId;
	}

	public void setNetValue(double netValue){
		this.netValue = netValue;
	}

	public double getNetValue(){
		return netValue;
	}

	public void setGrossValue(Object grossValue){
		this.grossValue = grossValue;
	}

	public Object getGrossValue(){
		return grossValue;
	}

	public void setPaidAmount(double paidAmount){
		this.paidAmount = paidAmount;
	}

	public double getPaidAmount(){
		return paidAmount;
	}

	public void setSalesLongitude(String salesLongitude){
		this.salesLongitude = salesLongitude;
	}

	public String getSalesLongitude(){
		return salesLongitude;
	}

	public void setCreatedDate(String createdDate){
		this.createdDate = createdDate;
	}

	public String getCreatedDate(){
		return createdDate;
	}

	public void setCustomerId(int customerId){
		this.customerId = customerId;
	}

	public int getCustomerId(){
		return customerId;
	}

	public void setSalesLatitude(String salesLatitude){
		this.salesLatitude = salesLatitude;
	}

	public String getSalesLatitude(){
		return salesLatitude;
	}

	public void setTerritoryId(int territoryId){
		this.territoryId = territoryId;
	}

	public int getTerritoryId(){
		return territoryId;
	}
}
