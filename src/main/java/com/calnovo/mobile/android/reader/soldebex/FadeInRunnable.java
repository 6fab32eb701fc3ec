/*
 * Fades in the explore activity's controls view: it starts the browse_control_fade_in animation on
 * that view and makes it visible.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnovo.mobile.android.reader.R;

/**
 * Do the fade in.
 *
 */
final class FadeInRunnable implements Runnable {

    /**
     * Activity ref
     */
    final NewExploreExcerptBrowseActivity activity;

    /**
     * SoldeBex explore excerpt browse activity instance
     *
     * @param activity - Activity.
     */
    FadeInRunnable(final NewExploreExcerptBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Runnable.
     */
    @Override
    public final void run() {
        final Animation fadeIn = AnimationUtils.loadAnimation(this.activity, R.anim.browse_control_fade_in);
        // controlsView is read from the activity each time run is called, so the activity must
        // have set it before this runnable is posted or run.
        this.activity.controlsView.startAnimation(fadeIn);
        this.activity.controlsView.setVisibility(View.VISIBLE);
    }
}
