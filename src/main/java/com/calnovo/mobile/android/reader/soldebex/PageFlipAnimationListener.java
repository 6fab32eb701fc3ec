/*
 * When an animation starts, selects the current page's thumbnail and shows the controls bar; the
 * end and repeat callbacks do nothing.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;
import android.view.animation.Animation;

final class PageFlipAnimationListener implements Animation.AnimationListener {
    final NewBrowseActivity activity;

    PageFlipAnimationListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The gallery counts from 0 and current page numbers count from 1, so page 3 selects item
        // 2.
        activity.thumbnailGallery.setSelection(activity.publication.getCurrentPage() - 1);
        activity.controlsBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
