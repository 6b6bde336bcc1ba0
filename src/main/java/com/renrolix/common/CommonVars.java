package com.renrolix.common;


public class CommonVars {

    // region database
    // endregion database

    // region login
    // endregion login

    // region home
    /** The section and route scheduled for the visit date, as the home screen last found them (0: none). */
    public static int currentSectionId = 0;
    public static int currentRouteId = 0;
    /** The app's visit-date format. */
    public static final java.text.SimpleDateFormat format2 = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
    // endregion home

    // region stock
    // endregion stock

    // region outlets
    // endregion outlets

    // region visit
    /** Date-time of check-in and check-out times, e.g. "2024-01-31T14:05:09". */
    public static final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ENGLISH);

    /** Money with two decimals, grouped, e.g. 1,234.50. */
    public static java.text.NumberFormat getNumberFormat() {
        java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(java.util.Locale.US);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format;
    }

    /** Cuts (does not round) the value to the given number of decimals: 12.349 with 2 gives 12.34. */
    public static double truncateToPrecision(double value, int precision) {
        return new java.math.BigDecimal(String.valueOf(value)).setScale(precision, java.math.RoundingMode.DOWN).doubleValue();
    }
    // endregion visit

    // region promotion
    // endregion promotion

    // region survey
    // endregion survey

    // region upload
    // endregion upload
}
