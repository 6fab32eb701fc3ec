/*
 * Animation listener used by ExcerptHideAnimationRunnable. Start and repeat events do nothing.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.view.animation.Animation;

final class ExcerptHideAnimationListener implements Animation.AnimationListener {
    final ExcerptHideAnimationRunnable owner;

    ExcerptHideAnimationListener(ExcerptHideAnimationRunnable excerptHideAnimationRunnable) {
        this.owner = excerptHideAnimationRunnable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The overlay is hidden only at the end, so it stays visible while the out animation
        // plays.
        this.owner.activity.overlayView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
