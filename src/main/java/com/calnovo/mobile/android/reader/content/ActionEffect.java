/*
 * Holds an action transition's source, target, duration, type and subtype, which are filled
 * through setters. Only the duration can be read back.
 */
package com.calnovo.mobile.android.reader.content;

import android.view.animation.Animation;

public final class ActionEffect extends Transition {

	private String source;

	private String target;

	private int duration;

	private String type;

	private String subtype;

	public void setSource(final String value) {
		this.source = value;
	}

	public void setTarget(final String value) {
		this.target = value;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(final int value) {
		this.duration = value;
	}

	/**
	 * Returns null for every start point, so callers get no Animation from this effect.
	 */
	@Override
	public Animation createAnimation(final float xStart, final float yStart) {
		return null;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setSubtype(final String subtype) {
		this.subtype = subtype;
	}
}
