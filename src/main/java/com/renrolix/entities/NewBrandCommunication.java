/*
 * Serializable media item for a SKU, either an image or a video by Type (1 or 2). It holds a file
 * name, a storage location, date strings, and both a URL object and a URL string. SKUID starts at
 * -1.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.net.URL;

public class NewBrandCommunication implements Serializable {
	public int SKUID = -1;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	public int Type;
	public String FileName;
	public String StoredLocation;
	public String StartDate;
	public String EndDate;
	public String ModifiedDate;
	public URL downloadURL;
	public String Url;
	
}
