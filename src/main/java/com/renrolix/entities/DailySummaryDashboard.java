/*
 * Route-level daily summary with a volume target that starts at 0.0 and a target kept as a string.
 */
package com.renrolix.entities;

public class DailySummaryDashboard {
	public int RouteID;
	public String RouteName;
	public double VolumeTarget = 0.0;
	public String TLPOutletTarget;
}
