/*
 * Message text with integer duration and interval values.
 */
package com.renrolix.entities;

public class POPMessages {

	public int duration;
	public int interval;
	public String message;

}
