/*
 * Serializable SKU entry for a setup. SKUID starts at -1 and Title starts empty until they are
 * filled.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class MRSKU implements Serializable {
	public int BrandID;
	public int SKUID = -1;
	public String Title = "";
	public double PcsRate;
	public int IsAdjust;
	public int MRSetupID;
}
