/*
 * Serializable outlet record: identity and names, channel, route, coordinates, contact and
 * address, order total and due, lists of segment, environment and profile ids, and new, update and
 * modified flags. The string constants are fixed text labels. The int constants 0 to 3 name four
 * visit states. OutletItem extends this class.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Outlet implements Serializable {
	public static final String NAME = "Outlet Name";
	public static final String CHANNEL = "Channel";
	public static final String OWNER_NAME = "Owner Name";
	public static final String ADDRESS = "Address";
	public static final String CONTACT_NO = "ContactNo";
	public static final String PHOTO = "Photo";
	public static final String NID = "NID";

	public static final String CP = "Consumer Profile";
	public static final String SE = "Surrounding Environment";
	public static final String LTP = "Long Term Partnership";
	public static final String BRAND_AUDIT = "Competitive SKU Survey";

	public static final String LOCATION = "Location";
	public static final int YET_TO_VISIT = 0;
	public static final int VISITED = 1;
	public static final int NOT_ORDERED = 2;
	public static final int ORDER_DUE = 3;
	public static final String STOCK_TAKE = "Stock Take";
	public static final String NCC = "New Customer Create";

	public int outletId;
	public String Code;
	public String BanglaName;
	/**
	 * Array of image URLs, null until assigned.
	 */
	public String imageUrls[];
	public int channelId;
	public String channelName;
	/**
	 * routeID starts at -1 and the coordinates at "0.0" until real values are loaded.
	 */
	public int routeID = -1;
	public String outletLatitude = "0.0";
	public String outletLongitude = "0.0";
	public int sentStatus = 0;
	/**
	 * Starts at 0, which equals YET_TO_VISIT.
	 */
	public int visited;
	public String description;
	public String address;
	public String owner;
	public String contactNo;
	public double orderTotal = 0.0;
	public double orderDue = 0.0;
	/**
	 * These three lists are null until assigned, since the class declares no constructor that
	 * creates them.
	 */
	public ArrayList<Integer> segments;
	public ArrayList<Integer> sEnvironments;
	public ArrayList<Integer> cProfiles;
	public String nationalID;
	/**
	 * Flags kept as ints that start at 0.
	 */
	public int IsNew = 0;
	public int UpdateInfo = 0;
	public int IsModified = 0;
}
