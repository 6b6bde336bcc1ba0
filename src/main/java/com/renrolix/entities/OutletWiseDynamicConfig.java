/*
 * Per-outlet program record with a limit, an achieved count and a response flag. The ProgramType
 * constants 1 to 3 name the programs.
 */
package com.renrolix.entities;

public class OutletWiseDynamicConfig {
	public int OutletID;
	public int ProgramType;
	public int MaxLimit;
	public int Achieved;
	public int ResponseTaken;
	
	//Program Type constants
	public static final int BRAND_AUDIT = 1;
	public static final int STOCK_TAKE = 2;
	public static final int OUTLET_EDIT = 3;	
}
