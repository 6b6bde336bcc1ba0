/*
 * Builds a memo number by joining the outlet id, up to four leading digits of srId, the order date
 * in a compact form and a three-digit random number.
 */
package com.renrolix.util;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InvoiceGeneration {

    public static String generateMemoNo(int outletID, String orderDate, int srId) {
        SimpleDateFormat dt = new SimpleDateFormat("dd-mm-yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = dt.parse(orderDate);


        } catch (ParseException e) {
            // On a parse failure date stays null, and dt1.format(null) below throws
            // NullPointerException.
            e.printStackTrace();
        }

        SimpleDateFormat dt1 = new SimpleDateFormat("ddmmyy", Locale.ENGLISH);
        String formatDate = dt1.format(date);

        String randomNumber = GenerateRandomNumber(3);
        String srIDModified = String.valueOf(srId);
        // For example, 12345 becomes "1234", while 123 is kept as it is.
        if (srIDModified.length() > 3) {
            srIDModified = srIDModified.substring(0, 4);
        }

        // For example, outlet 7, srId 12 and random 512 give "712", then the date digits, then
        // "512".
        return  "" +outletID + srIDModified + formatDate + randomNumber;

    }

    // Random number with charLength digits, or "0" when charLength is below 1
    private static String GenerateRandomNumber(int charLength) {
       // For a length of 3 the bound is 100*9-1 = 899, so nextInt gives 0..898, and adding 100
       // gives 100..998.
       return String.valueOf(charLength < 1 ? 0 : new SecureRandom()
                .nextInt((int) Math.pow(10, charLength - 1) * 9 - 1)
                + (int) Math.pow(10, charLength - 1));
    }

}
