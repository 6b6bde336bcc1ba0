/*
 * Disclaimer text in English and Bangla for one module, with the module's id and name. The module
 * ids run from 1 to 8. The key fields are strings whose values equal their own field names, for
 * example "KeyModuleID".
 */
package com.renrolix.entities;

public class Disclaimer {
	public int ModuleID;
	public String DisclaimerText;
	public String DisclaimerTextBangla;
	public String ModuleName;
	
	//modules
	public static int BrandAudit = 1;
	public static int CapturingInfo = 2;
	public static int Survey = 3;
	public static int TAP = 4;
	public static int GiftDisbursement = 5;
	public static int CumulativeTPGiftDisburseDay = 6;
	public static int PackRedemption = 7;
	public static int TradePromotion = 8;
	
	//keys
	public static String KeyDisclaimerText = "KeyDisclaimerText";
	public static String KeyModuleID = "KeyModuleID";
	public static String KeyBrandAuditModule = "KeyBrandAuditModule";
	public static String KeyCapturingInfo = "KeyCapturingInfo";
}
