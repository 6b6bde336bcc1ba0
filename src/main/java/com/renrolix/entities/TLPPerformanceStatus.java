/*
 * Flat row giving a TLP slab's target, achievement and remaining amount for an outlet, route and
 * brand, with timeline and status text.
 */
package com.renrolix.entities;

public class TLPPerformanceStatus {
    public int TLPID;
    public String TLPName;
    public int SlabID;
    public String SlabName;
    public String TLPTimeline;
    public double TLPTarget;
    public double TLPAchievement;
    public double TLPRemaining;
    public String TLPStatus;
    public int OutletID;
    public int RouteID;
    public int BrandID;
    public String BrandName;
}
