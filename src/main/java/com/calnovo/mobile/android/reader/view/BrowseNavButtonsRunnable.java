/*
 * Plays an animation on the left and right page labels when a page exists on that side, and leaves
 * both labels GONE afterwards.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnovo.mobile.android.reader.App;

final class BrowseNavButtonsRunnable implements Runnable {
    final BrowseActivity activity;

    BrowseNavButtonsRunnable(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        Animation out = AnimationUtils.loadAnimation(this.activity, 2130968583);
        // Reading direction swaps the tests. In left-to-right issues the left label animates when
        // the current page is above 0; in right-to-left issues it animates when the page is below
        // the last page index minus 1. The right label uses the opposite pair.
        boolean rightToLeft = this.activity.issue.isRightToLeft();
        this.activity.leftPageLabel.setVisibility(View.GONE);
        // Animation also requires push to be enabled. For example, a left-to-right issue at page 0
        // with last index 10 skips the left label and animates the right one, since 0 < 9.
        if (App.isPushEnabled() && ((!rightToLeft && this.activity.issue.getCurrentPage() > 0) || (rightToLeft && this.activity.issue.getCurrentPage() < this.activity.issue.getLastPageIndex() - 1))) {
            this.activity.leftPageLabel.startAnimation(out);
        }
        this.activity.leftPageLabel.setVisibility(View.GONE);
        this.activity.rightPageLabel.setVisibility(View.GONE);
        if (App.isPushEnabled() && ((!rightToLeft && this.activity.issue.getCurrentPage() < this.activity.issue.getLastPageIndex() - 1) || (rightToLeft && this.activity.issue.getCurrentPage() > 0))) {
            this.activity.rightPageLabel.startAnimation(out);
        }
        this.activity.rightPageLabel.setVisibility(View.GONE);
    }
}
