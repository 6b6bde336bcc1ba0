/*
 * Mutable record of an outlet's enrollment in a TLP slab, with target, achievement, reason and
 * route; isTLPEnrolled starts at 0.
 */
package com.renrolix.entities;

public class TLPEnrollment {
    public int tlpID;
    public int outletID;
    public int isTLPEnrolled = 0;
    public Reason selectedReason;
    public String programName;
    public int slabID;
    public String slabName;
    public double target;
    public double achievement;
    public int reason;
    public int routeID;
}
