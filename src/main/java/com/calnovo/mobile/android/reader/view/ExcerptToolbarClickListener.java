/*
 * Pushes ExcerptBrowseActivity's content container below the action bar, then shows the profile
 * dropdown.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.FrameLayout;

final class ExcerptToolbarClickListener implements View.OnClickListener {
    final ExcerptBrowseActivity activity;

    ExcerptToolbarClickListener(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        ((FrameLayout.LayoutParams) this.activity.contentContainer.getLayoutParams()).setMargins(0, this.activity.getActionBar().getHeight(), 0, 0);
        // requestLayout applies the new top margin. The cast requires the container's parent to be
        // a FrameLayout.
        this.activity.contentContainer.requestLayout();
        this.activity.profileDropdown.show();
    }
}
