/*
 * Starts the overlay's in animation and makes the overlay visible.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class ExcerptShowAnimationRunnable implements Runnable {
    final ExcerptBrowseActivity activity;

    ExcerptShowAnimationRunnable(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        Animation in = AnimationUtils.loadAnimation(this.activity, 2130968578);
        this.activity.overlayView.startAnimation(in);
        // Visibility is set right away, whereas the hide path waits for its animation to end.
        this.activity.overlayView.setVisibility(View.VISIBLE);
    }
}
