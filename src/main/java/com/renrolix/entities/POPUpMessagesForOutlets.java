/*
 * Message header and body for one outlet. The static fields name messageType values 1 to 4.
 */
package com.renrolix.entities;

public class POPUpMessagesForOutlets {
	public int outletID;
	public String messageHeader;
	public String messageBody;
	public int messageType;
	
	public static int Replenish = 1;
	public static int SellIn = 2;
	public static int FreeText = 3;
	public static int Credit = 4;
}
