package com.calnovo.mobile.android.reader.content;

/**
 * A content item with a label and href.
 */
public final class TextItem extends ContentItem {

	private String label;

	private String href;

	/**
	 * Text and description are inherited from ContentItem.
	 */
	public void setLabel(final String titLabel) {
		this.label = titLabel;
	}

	public void setHref(final String titHref) {
		this.href = titHref;
	}
}
