/*
 * A channel with an id, a name and an edit-allowed flag stored as an int.
 */
package com.renrolix.entities;

public class Channel {
	public int channelID;
	public int editAllowed;
	public String name;
}
