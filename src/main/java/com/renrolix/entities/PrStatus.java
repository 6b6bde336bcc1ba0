/*
 * Status of one TpID for an outlet, with a list of target and achievement rows that starts empty.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class PrStatus {
	public int OutletID;
	public int TpID;
	public String TPName;
	public int Status;
	public ArrayList<PrTgtAch> prTgtAchArrayList = new ArrayList<PrTgtAch>();
}
