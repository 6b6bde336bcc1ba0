/*
 * An Outlet with an added order value and sale value. Serializable is already inherited from
 * Outlet.
 */
package com.renrolix.entities;

import java.io.Serializable;

public class OutletItem extends Outlet implements Serializable {
	public double orderValue;
	public double saleValue;	
}
