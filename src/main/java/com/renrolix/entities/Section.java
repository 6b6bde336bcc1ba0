/*
 * Plain mutable holder for one section's route, delivery group, order days and markets; maxOrderNo
 * starts at zero and the market list starts empty.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class Section{

    public int deliveryGroupID;
    public int sectionID;
    public int routeID;
    public int isMREnable;
    public int isQRApplicable;

    public String title;
    public int maxOrderNo = 0;
    public int dsrID;

    public String orderColDay, orderDlvDay;

    public Market defaultUserMarket;

    public ArrayList<Market> list = new ArrayList<>();
}
