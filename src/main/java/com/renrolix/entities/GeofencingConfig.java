/*
 * Serializable geofencing state for one outlet: the outlet's coordinates and an allowed range. For
 * both check-in and check-out it holds the captured coordinates, the chosen option, the warning
 * text, a reason id and the distance deviation. BLOCK, WARNING and BYPASS (1 to 3) name the option
 * values.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class GeofencingConfig implements Serializable {

	public static final int BLOCK = 1;
	public static final int WARNING = 2;
	public static final int BYPASS = 3;
	
	public double OutletLatitude;
	public double OutletLongitude;
	
	//Config data
	public double Range;
	
	//check in data
	public double CheckInLatitude;
	public double CheckInLongitude;
	public int CheckInOption;
	public String CheckInWarningMessage;
	public int NoGeofencingReasonIDCheckIn;
		
	//check out data
	public double CheckOutLatitude;
	public double CheckOutLongitude;
	public int CheckOutOption;
	public String CheckOutWarningMessage;
	public int NoGeofencingReasonIDCheckOut;
	
	public double DistanceDeviationCheckIn;
	public double DistanceDeviationCheckOut;
	
}
