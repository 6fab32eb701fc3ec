/*
 * Starts the overlay's out animation with a listener that sets the overlay to GONE when the
 * animation ends.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class ExcerptHideAnimationRunnable implements Runnable {
    final ExcerptBrowseActivity activity;

    ExcerptHideAnimationRunnable(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        Animation out = AnimationUtils.loadAnimation(this.activity, 2130968581);
        // The listener is attached before the animation starts, so the end event is not missed.
        out.setAnimationListener(new ExcerptHideAnimationListener(this));
        this.activity.overlayView.startAnimation(out);
    }
}
