package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.data.catalog.ExploreTag;

/**
 * The clicked view's tag must be an ExploreTag, or the cast throws ClassCastException.
 */
final class ExploreTagClickListener implements View.OnClickListener {
    final ExploreActivity activity;

    ExploreTagClickListener(ExploreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        ExploreTag tag = (ExploreTag) v.getTag();
        this.activity.openTag(tag);
    }
}
