/*
 * Per-brand coverage record holding an outlet count, a covered percentage and an availability
 * flag, all zero until set. Its natural ordering sorts by percentCovered from highest to lowest.
 */
package com.renrolix.entities;

public class BrandSalesProductivity implements Comparable<BrandSalesProductivity> {

	public int brandId;
	public String name;
	
	public int outletCount = 0;
	public double percentCovered = 0;
	public int isAvailableInChallan = 0;
	
	public BrandSalesProductivity() {
		
	}
	
	public BrandSalesProductivity(int brandId, String name) {
		this.brandId = brandId;
		this.name = name;
	}
				
	// descending order of percentCovered
	@Override
	public int compareTo(BrandSalesProductivity compareBSP) {
		double compareQuantity = ((BrandSalesProductivity)compareBSP).percentCovered; 		
		// The arguments are swapped to sort highest first. For example, when this is 45.5 and the
		// other is 80.0, the call returns a positive value, so 80.0 sorts first.
		return Double.compare(compareQuantity, this.percentCovered);
	}
}
