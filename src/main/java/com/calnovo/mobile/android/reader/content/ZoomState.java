/*
 * Mutable zoom state holding the current and previous zoom level, a scale kept within 1 to 6, a
 * focus point and a fitted flag. Scale changes only through applyScale, which the constructor and
 * setFocus call and which also refreshes the at-default flag. setZoomLevel shifts the old level
 * into previousZoomLevel.
 */
package com.calnovo.mobile.android.reader.content;

/**
 * Represents the zoom state: level, scale and focus point.
 */
public final class ZoomState {

	private int zoomLevel = 1;

	/**
	 * -1 for a default-constructed state until setZoomLevel first runs.
	 */
	private int previousZoomLevel = -1;

	private float scale = 1f;

	private boolean atDefault = true;

	private float focusX;

	private float focusY;

	private boolean fitted = false;

	public ZoomState() {
	}

	public ZoomState(final int zLevel, final int prevZLevel, final float zScale,
			final boolean fit) {
		zoomLevel = zLevel;
		previousZoomLevel = prevZLevel;
		fitted = fit;
		applyScale(zScale);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	void setZoomLevel(final int level) {
		// Records the outgoing level first, so calling with 3 after level 1 leaves previous at 1
		// and current at 3.
		previousZoomLevel = zoomLevel;
		zoomLevel = level;
	}

	public int getPreviousZoomLevel() {
		return previousZoomLevel;
	}

	public float getScale() {
		return scale;
	}

	boolean isAtDefault() {
		return atDefault;
	}

	void setFocus(final float scale, final float fx, final float fy) {
		focusX = fx;
		focusY = fy;
		applyScale(scale);
	}

	private void applyScale(final float requestedScale) {

		// Clamp the requested scale between 1 and 6
		if (1f < requestedScale && requestedScale < 6f) {
			// 3.2 stays 3.2, any request of 1 or less becomes 1, and 6 or more becomes 6. NaN
			// fails both comparisons and ends up as 6.
			scale = requestedScale;
		} else if (requestedScale <= 1f) {
			scale = 1f;
		} else {
			scale = 6f;
		}

		// True only when the clamped scale is 1, which covers every request of 1 or less.
		atDefault = Math.abs(scale - 1f) < 1e-10;
	}

	/**
	 * @return the fit state of zoom
	 */
	public boolean isFitted() {
		return fitted;
	}

	/**
	 * @param fit
	 *            the fit state of zoom
	 */
	void setFitted(final boolean fit) {
		this.fitted = fit;
	}

	public float getFocusX() {
		return focusX;
	}

	public float getFocusY() {
		return focusY;
	}
}
