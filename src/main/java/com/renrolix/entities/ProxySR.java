/*
 * An id and name pair whose name defaults to an empty string.
 */
package com.renrolix.entities;

public class ProxySR {
	
	public int srId;
	public String name = "";
	
}
