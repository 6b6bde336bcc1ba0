/*
 * Merchandise entries in a list that starts empty, plus a default entry that stays null until set.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class MerchandiseList {

	public ArrayList<Merchandise> list = new ArrayList<Merchandise>();	
	public Merchandise defaultMerchandise;

}
