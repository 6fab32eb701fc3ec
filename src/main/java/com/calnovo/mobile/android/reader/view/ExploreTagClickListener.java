package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.loader.IssueDetails;

/**
 * The clicked view's tag must be the category (IssueDetails) that populateLandingView set, or the
 * cast throws ClassCastException.
 */
final class ExploreTagClickListener implements View.OnClickListener {
    final ExploreActivity activity;

    ExploreTagClickListener(ExploreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        IssueDetails tag = (IssueDetails) v.getTag();
        this.activity.openCategory(tag);
    }
}
