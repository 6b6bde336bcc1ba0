package com.renrolix.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonVars {

    /** The section and route scheduled for the visit date, as the home screen last found them (0: none). */
    public static int currentSectionId = 0;
    public static int currentRouteId = 0;
    /** The app's visit-date format. */
    public static final SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    /** Date-time of check-in and check-out times, e.g. "2024-01-31T14:05:09". */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    /** Money with two decimals, grouped, e.g. 1,234.50. */
    public static NumberFormat getNumberFormat() {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format;
    }

    /** Cuts (does not round) the value to the given number of decimals: 12.349 with 2 gives 12.34. */
    public static double truncateToPrecision(double value, int precision) {
        return new BigDecimal(String.valueOf(value)).setScale(precision, RoundingMode.DOWN).doubleValue();
    }
}
