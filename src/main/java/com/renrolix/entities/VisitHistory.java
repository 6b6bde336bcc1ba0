/*
 * Serializable record of one outlet visit by a sales rep, with outlet coordinates held as strings,
 * check-in and check-out times and deviations, activity flags, and reason ids for no QR and
 * geofencing.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class VisitHistory implements Serializable
{
    public int OutletID, SRID;
    /**
     * Coordinates default to the text "0.0" instead of null; SalesDate still starts null.
     */
    public String OutletLatitude="0.0", OutletLongitude="0.0", SalesDate;
    public String tpGivenIDs;
    /**
     * All nine activity flags start false.
     */
    public boolean QRUsed=false,Credit=false,Collection=false,CapturingInfo=false,PackRedemption=false,Exchange=false,BrandAudit=false,StockTake=false,Sales=false;

    public double CheckInDeviation,CheckOutDeviation;

    public String CheckInTime,CheckOutTime;

    public int NoQRReasonID;
    public String NoQRReason;

    public int NoGeoFencingReasonID;
}
