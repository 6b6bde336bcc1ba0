/*
 * A record for one route and brand, with a name and three counters that start at zero.
 */
package com.renrolix.entities;

public class BSR {
	public int RouteID;
	public int BrandID;
	public String Name;
	public int OutletCount = 0;
	public int TotalScheduleCall = 0;
	public int NumberOfMemo = 0;
}
