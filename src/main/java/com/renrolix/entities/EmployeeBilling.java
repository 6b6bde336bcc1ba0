/*
 * Serializable transport billing entry for one employee: ids, date, start and end points, distance
 * kept as a string, amount and status.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class EmployeeBilling implements Serializable {
	public int transportID;
	public int billingID;
	public int employeeID;
	public String billingDate;
	public String startPoint;
	public String endPoint;
	public String distance;
	public double billingAmount;
	public int locationID;
	public int status;
}
