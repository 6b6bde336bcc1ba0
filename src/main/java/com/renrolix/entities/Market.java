/*
 * Serializable market section on a route, with order collection and delivery days and two int
 * flags. The constructor takes the two day strings before the title, which differs from the field
 * order, so callers must pass arguments in that sequence.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class Market implements Serializable {
	public int sectionId;
	public int routeId;
	public String title;
	public String orderColDay;
	public String orderDelDay;
	public int isQRApplicable;
	public int isMREnable;

	public Market(int sectionId, int routeId, String orderColDay, String orderDelDay, String title,
			int isQRApplicable, int isMREnable) {

		this.sectionId = sectionId;
		this.routeId = routeId;
		this.title = title;
		this.orderColDay = orderColDay;
		this.orderDelDay = orderDelDay;
		this.isQRApplicable = isQRApplicable;
		this.isMREnable = isMREnable;
	}
}
