/*
 * Pairs the image address that grid cells load with the optional page opened on tap; both are set
 * once in the constructor and never changed.
 */
package com.pelnolia.hairstyles.services.community;

/**
 * One community photo: the image shown in the grids and the web page that a tap opens.
 */
public class CommunityImage {

	private String imageUrl;
	private String imageLink;

	public CommunityImage(String imageUrl, String imageLink) {
		this.imageUrl = imageUrl;
		this.imageLink = imageLink;
	}

	public String getImageUrl() { return imageUrl; }

	/**
	 * @return the photo's web page, or null when it has none.
	 */
	public String getImageLink() { return imageLink; }
}
