/*
 * A brand identified by id and name, with an optional sequence number. The two-argument and
 * no-argument constructors leave seqID at 0.
 */
package com.renrolix.entities;

public class Brand {
	public int brandId;
	public String name;
	public int seqID;
	
	public Brand(int brandId, String name) {
		this.brandId = brandId;
		this.name = name;
	}
	
	public Brand(int brandId, String name, int seqID) {
		this.brandId = brandId;
		this.name = name;
		this.seqID = seqID;
	}

	public Brand() {
		
	}
}
