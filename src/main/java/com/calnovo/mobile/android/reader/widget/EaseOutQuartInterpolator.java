/*
 * Computes 1 + (t-1)^5, which maps 0 to 0 and 1 to 1; for t = 0.5 it gives 0.96875.
 */
package com.calnovo.mobile.android.reader.widget;

import android.view.animation.Interpolator;

final class EaseOutQuartInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
