/*
 * Holds a mutable shared distance setting and the string names of four GPS states.
 */
package com.renrolix.gps;

public class LocationConstant {
    public static float Allowed_Distance = 2f;

    public final static String GPS_FIXED = "GPS_FIXED";
    public final static String GPS_SEARCHING = "GPS_SEARCHING";
    public final static String GPS_STOPPED = "GPS_STOPPED";
    public final static String GPS_DISABLED = "GPS_DISABLED";
}
