/*
 * One trade promotion's budget for a route, with budget, usage and remaining amounts and a type
 * code named by the three constants.
 */
package com.renrolix.entities;

public class TPBudget {
    public static final int DISCOUNT = 1;
    public static final int FREE_PRODUCT = 2;
    public static final int GIFT_ITEM = 3;

    public int TPID;
    public String TPName;
    public int BudgetType;
    public double Budget;
    public double Usage;
    public double Remaining;
    public int RouteID;

    public String BudgetName;
}
