/*
 * Holds order items split into two lists: items not ordered and items ordered.
 */
package com.renrolix.entities;

import java.util.ArrayList;

public class AllOrderList {
	
	public ArrayList<OrderItem> notOrderedList;
	public ArrayList<OrderItem> orderedList;
	
}
