/*
 * Transition that builds an Android RotateAnimation between two whole-degree angles. It pivots
 * about a given point when one is supplied.
 */
package com.calnovo.mobile.android.reader.content;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * A rotation transition.
 */
public final class RotateEffect extends Transition {

	private String name2;

	private int fromDegrees;

	private int toDegrees;

	private String axis;

	public void setName2(final String transitionName2) {
		this.name2 = transitionName2;
	}

	public void setFromDegrees(final int fromDegrees) {
		this.fromDegrees = fromDegrees;
	}

	public void setToDegrees(final int toDegrees) {
		this.toDegrees = toDegrees;
	}

	@Override
	public Animation createAnimation(final float xStart, final float yStart) {
		// -1 in either coordinate means no pivot, and the two-argument RotateAnimation turns about
		// (0, 0). Any other pair, for example (50, 80), becomes the absolute pivot point.
		if (xStart == -1 || yStart == -1) {
			return new RotateAnimation(fromDegrees, toDegrees);
		} else {
			return new RotateAnimation(fromDegrees, toDegrees, xStart, yStart);
		}
	}

	public void setAxis(final String axis) {
		this.axis = axis;
	}
}
