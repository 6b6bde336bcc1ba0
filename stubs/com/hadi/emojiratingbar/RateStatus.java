// Stand-in for com.hadi.emojiratingbar.RateStatus (the emoji rating bar library is not served).
package com.hadi.emojiratingbar;

public enum RateStatus {
    EMPTY, AWFUL, BAD, OKAY, GOOD, GREAT
}
