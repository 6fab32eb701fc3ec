package com.calnovo.mobile.android.reader.content;

/**
 * Base class for content items holding a text and a description.
 */
public abstract class ContentItem {

	private String text;

	private String description;

	private String backgroundColor;

	/**
	 * Gets the name/text of the current item/entity.
	 *
	 * @return Name/text of the current item
	 */
	public String getText() {
		// Null until setText is called. Subclasses inherit both fields.
		return text;
	}

	public void setText(final String contItemText) {
		this.text = contItemText;
	}

	public void setDescription(final String contItemDescription) {
		this.description = contItemDescription;
	}

	public void setBackgroundColor(final String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
