/*
 * Checkable item with an English and a Bangla name and an id; isChecked starts false.
 */
package com.renrolix.entities;

public class SurroundingEnvironment {
    public String name;
    public String banglaName;
    public int itemID;
    public boolean isChecked;

    public SurroundingEnvironment() {}

    /**
     * The Integer itemID is unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public SurroundingEnvironment(String name, String banglaName, Integer itemID) {
        this.name = name;
        this.banglaName = banglaName;
        this.itemID = itemID;
    }
}
