/*
 * Labels a list of TLP performance rows; the list starts null until assigned.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class TLPPerformanceStatusSection {
    public String sectionLabel;
    public ArrayList<TLPPerformanceStatus> itemArrayList;
}
