/*
 * Immutable clickable region of a page with a name, an id, a kind and a Destination. It is first
 * created with raw bounds and can then be re-created through the copy constructor with scaled
 * bounds added.
 */
package com.calnovo.mobile.android.reader.content;

import android.graphics.RectF;

/**
 * A clickable area with a target.
 */
public final class Hotspot {

	private final RectF bounds;

	/**
	 * Null for a hotspot built by the five-argument constructor; only the copy constructor fills
	 * it.
	 */
	private final RectF scaledBounds;

	private final String name;

	private final String id;

	private final String kind;

	private final Destination target;

	public Hotspot(final RectF zoneBounds, final String zoneName, final String zoneId,
			final Destination hotspotTarget, final String type) {
		this.bounds = zoneBounds;
		this.name = zoneName;
		this.id = zoneId;
		this.target = hotspotTarget;
		this.scaledBounds = null;
		this.kind = type;
	}

	/**
	 * Makes a copy that shares the original's bounds RectF and Destination objects and adds the
	 * given scaled rectangle. Changing the shared RectF through either hotspot therefore changes
	 * both.
	 */
	public Hotspot(final Hotspot spot, final RectF scZone) {
		this.bounds = spot.bounds;
		this.name = spot.name;
		this.id = spot.id;
		this.target = spot.target;
		this.kind = spot.kind;
		this.scaledBounds = scZone;
	}

	public RectF getBounds() {
		return bounds;
	}

	public RectF getScaledBounds() {
		return scaledBounds;
	}

	public Destination getTarget() {
		return target;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getKind() {
		return kind;
	}
}
