/*
 * Serializable record of an invoice on credit, with its number, date, value, remaining amount and
 * a blacklisting day count. The six-argument constructor copies each argument into the matching
 * field. The empty constructor leaves numbers at 0 and strings null.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class CreditInvoice implements Serializable {
	public int InvoiceID;
	public String InvoiceNo;
	public String InvoiceDate;
	public double InvoiceValue;
	public double Remaining;
	public int BLDaysCount;
	
	public CreditInvoice() {
		
	}
	
	public CreditInvoice(int invoiceID, String invoiceNo, String invoiceDate, double invoiceValue,
			double remaining, int blDaysCount) {
		InvoiceID = invoiceID;
		InvoiceNo = invoiceNo;
		InvoiceDate = invoiceDate;
		InvoiceValue = invoiceValue;
		Remaining = remaining;
		BLDaysCount = blDaysCount;
	}
}
