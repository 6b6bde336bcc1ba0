/*
 * Labels a list of TP budgets; unlike the TLP section, the list starts empty rather than null.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class TPBudgetSection {
    public String sectionLabel;
    public ArrayList<TPBudget> itemArrayList=new ArrayList<>();
}
