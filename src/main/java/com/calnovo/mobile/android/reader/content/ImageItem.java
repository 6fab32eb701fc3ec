/*
 * Content item describing an image through its source, alt text and play and stop button values.
 * These sit on top of the text, description and background colour that ContentItem holds.
 */
package com.calnovo.mobile.android.reader.content;

/**
 * A content item containing an image.
 */
public final class ImageItem extends ContentItem {

	private String source;

	private String alt;

	private String playButton;

	private String stopButton;

	public void setSource(final String imageSource) {
		this.source = imageSource;
	}

	public void setAlt(final String imageAlt) {
		this.alt = imageAlt;
	}

	public void setPlayButton(final String playButton) {
		this.playButton = playButton;
	}

	public void setStopButton(final String stopButton) {
		this.stopButton = stopButton;
	}
}
