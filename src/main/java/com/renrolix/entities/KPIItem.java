/*
 * Serializable KPI line that pairs a target value with its achievement.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class KPIItem implements Serializable {
	public String KPI;
	public double Target;
	public double Achievement;
}
