package com.welravio.app.digitalcity.bean.summary;

/**
 * A picture of a summary's gallery: title, description and image (name or url).
 */
public class GalleryItems {

	private String title;
	private String description;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
