/*
 * Serializable merchandising entry with English and Bangla descriptions. Its list field can hold
 * nested Merchandise entries; it stays null because the constructor does not create it.
 */
package com.renrolix.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Merchandise implements Serializable {
	public int MerchandisingID;
	public String Description;
	public String DescriptionBangla;
	
	public ArrayList<Merchandise> list; 
	
	public Merchandise(int mID, String desc, String descBan) {
		MerchandisingID = mID;
		Description = desc;
		DescriptionBangla = descBan;
	}
}
