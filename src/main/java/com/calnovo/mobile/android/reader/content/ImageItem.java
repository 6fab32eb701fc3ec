package com.calnovo.mobile.android.reader.content;

/**
 * A content item containing an image.
 */
public final class ImageItem extends ContentItem {

	private String source;

	private String alt;

	/**
	 * Text and description are inherited from ContentItem.
	 */
	public void setSource(final String imageSource) {
		this.source = imageSource;
	}

	public void setAlt(final String imageAlt) {
		this.alt = imageAlt;
	}
}
