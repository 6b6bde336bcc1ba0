/*
 * One order record for an outlet: dates and times, location strings, check-in and check-out
 * deviations, totals, collected and due amounts, status flags and reason ids. Coordinates are
 * strings that default to "0.0", RefNo and MemoNo default to empty, and SentStatus,
 * IsCreditInvoice and topUpValue start at zero.
 */
package com.renrolix.entities;

public class Order {
	public int SectionID;
	public int orderNo;
	public int OutletID;
	public String OrderDate;
	public double TotalTKOff;
	public int SentStatus = 0;
	public String RefNo = "";
	public String MemoNo = "";
	public double CheckInDeviation;
	public double CheckOutDeviation;
	public String OrderLatitude = "0.0";
	public String OrderLongitude = "0.0";
	public String OutletLatitude = "0.0";
	public String OutletLongitude = "0.0";
	public int SpotSale;
	public int Visited;
	public String StartTime;
	public String EndTime;
	public double orderTotal;
	public double orderCollected;
	public double orderDue;
	public int IsCreditInvoice = 0;
	public int NoGeoFencingReasonID;
	public int NotOrdCoz;
	
	public int NOQRReasonID;
	public double topUpValue = 0;
}
