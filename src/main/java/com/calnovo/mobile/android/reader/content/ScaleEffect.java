/*
 * Transition that turns stored start and end scale factors for x and y into an Android
 * ScaleAnimation.
 */
package com.calnovo.mobile.android.reader.content;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public final class ScaleEffect extends Transition {

	/**
	 * Factors default to 0, so an effect whose setters were never called scales from and to zero
	 * size.
	 */
	private float fromX;

	private float toX;

	private float fromY;

	private float toY;

	private float popToScale;

	private float popToTime;

	public void setFromX(final float fromX) {
		this.fromX = fromX;
	}

	public void setToX(final float toX) {
		this.toX = toX;
	}

	public void setFromY(final float fromY) {
		this.fromY = fromY;
	}

	public void setToY(final float toY) {
		this.toY = toY;
	}

	@Override
	public Animation createAnimation(final float px, final float py) {
		// -1 in either pivot coordinate selects the four-argument ScaleAnimation, which scales
		// from (0, 0). Any other pair, such as (100, 40), becomes the absolute pivot point.
		if (px == -1 || py == -1) {
			return new ScaleAnimation(fromX, toX, fromY, toY);
		} else {
			return new ScaleAnimation(fromX, toX, fromY, toY, px, py);
		}
	}

	public void setPopToScale(final float popToScale) {
		this.popToScale = popToScale;
	}

	public void setPopToTime(final float popToTime) {
		this.popToTime = popToTime;
	}
}
