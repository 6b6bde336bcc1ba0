/*
 * One month's totals for one route: volume target, achievement, remaining volume and achievement
 * percentage, call and SKU counts, invoice and remaining working days, and RDS. Every value is a
 * plain field; nothing is derived here.
 */
package com.renrolix.entities;

public class MonthlySummaryData {
		public int RouteID;
    	public String RouteName;
    	
    	public String MonthName;    	
    	public double VolumeTarget;
    	public double VolumeAchievement;
    	public double VolumeRemaining;
    	public int TotalScheduleCall;
    	public int TotalSuccessfulCall;
    	public int TotalSKUSold;
    	public double RDS;    	
    	public int InvoiceDays;
    	public int RemainingWorkingDays;
    	public double VolumeAchievementPercentage;
}
