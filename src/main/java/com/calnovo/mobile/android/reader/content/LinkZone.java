/*
 * Shape covering a labelled rectangle of a page, carrying an id and a Resource category. transform
 * yields a copy placed at new bounds.
 */
package com.calnovo.mobile.android.reader.content;

import android.graphics.RectF;

/**
 * A labelled region of a page.
 */
public final class LinkZone extends Shape {

	private RectF bounds;

	private String label;

	private String id;

	private Resource category;

	public LinkZone(final String linkId, final RectF linkBounds, final String linkLabel,
			final Resource linkCategory) {
		this.bounds = linkBounds;
		this.label = linkLabel;
		this.id = linkId;
		this.category = linkCategory;
	}

	/**
	 * Returns a fresh RectF copy on each call, so callers can change the result without moving the
	 * zone.
	 */
	@Override
	public RectF getBounds() {
		return new RectF(bounds);
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Keeps the id, label and category and stores the given rectangle as passed. The original zone
	 * is left unchanged.
	 */
	@Override
	public Shape transform(final RectF transformBounds) {
		return new LinkZone(this.id, transformBounds, this.label, this.category);
	}

	public String getId() {
		return id;
	}

	public Resource getCategory() {
		return category;
	}
}
