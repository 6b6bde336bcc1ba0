/*
 * Plain record linking an outlet id and image type to an image URL.
 */
package com.renrolix.entities;

public class Image {
	public int outletId;
	public int imageType;
	public String imageUrl;
}
