/*
 * Transition that turns its stored start and end alpha values into an Android AlphaAnimation.
 */
package com.calnovo.mobile.android.reader.content;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A fade transition.
 */
public final class FadeEffect extends Transition {

	private float fromAlpha;

	private float toAlpha;

	public void setFromAlpha(final float fromAlpha) {
		this.fromAlpha = fromAlpha;
	}

	public float getToAlpha() {
		return toAlpha;
	}

	public void setToAlpha(final float toAlpha) {
		this.toAlpha = toAlpha;
	}

	/**
	 * Ignores the start point. Alphas whose setters were never called stay 0, which gives an
	 * animation that remains fully transparent.
	 */
	@Override
	public Animation createAnimation(final float xStart, final float yStart) {
		return new AlphaAnimation(fromAlpha, toAlpha);
	}
}
