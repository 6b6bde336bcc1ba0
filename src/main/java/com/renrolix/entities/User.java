/*
 * Serializable profile of a sales rep: ids, distributor details, targets, progress and login data.
 * String fields start empty and numeric fields start at zero, so a read before loading sees empty
 * strings rather than null.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class User implements Serializable
{
    /**
     * dailyNonDaily starts at 0, the same value as SR_DAILY.
     */
    public static final int SR_DAILY=0;
    public static final int SR_NONDAILY=1;

    public int srId, company_ID;
    public int sectionId = 0;
    public int SalesPointID;
    public String name = "";
    public double orderAchieved = 0;
    public int dayRemain = 0;
    public double targetRemain = 0;
    public double dailyTarget = 0;
    public String visitDate = "";
    public int chalanId;
    public String pdaUser = "";
    public double target = 0;

    public int dailyNonDaily = 0;
    public String distributorName = "";
    public String distributorAddress = "";
    public String mobile_No = "";
    public String password = "";
    public String lastUpdateTime = "";

    /**
     * Starts at 1 rather than the default 0.
     */
    public int WillTrackGPS = 1;
    public String dtiInfo = "";

    public double targetValue = 0;
}
