/*
 * Image media that adds an id to the file details it inherits from FoxMedia.
 */
package com.media;

public class FoxBitmap extends FoxMedia {

	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
