/*
 * Groups a list of bonus options with a description text; the list starts null.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class SectionModelTPOffer {

    public ArrayList<BonusOption> bonusOptionArrayList;
    public String tpDescription;
}
