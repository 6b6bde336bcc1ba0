/*
 * A name and amount pair, both strings, set together by its constructor.
 */
package com.renrolix.entities;

public class Item {
	public String name;
	public String amount;
		
	public Item(String name, String amount){
		this.name = name;
		this.amount = amount;
	}
}
