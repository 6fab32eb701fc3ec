/*
 * Content item for a titled link: a label, an href, and two image references for its normal and
 * highlighted appearance. These sit on top of ContentItem's fields.
 */
package com.calnovo.mobile.android.reader.content;

/**
 * A content item with a label and href.
 */
public final class TextItem extends ContentItem {

	private String label;

	private String href;

	private String normalImage;

	private String highlightedImage;

	public void setLabel(final String titLabel) {
		this.label = titLabel;
	}

	public void setHref(final String titHref) {
		this.href = titHref;
	}

	public void setNormalImage(final String normalImage) {
		this.normalImage = normalImage;
	}

	public void setHighlightedImage(final String highlightedImage) {
		this.highlightedImage = highlightedImage;
	}
}
