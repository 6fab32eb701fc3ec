/*
 * Pushes the content container down by the action bar height, then shows the profile dropdown.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.RelativeLayout;

final class ExcerptTextModeToolbarListener implements View.OnClickListener {
    final ExcerptTextModeActivity activity;

    ExcerptTextModeToolbarListener(ExcerptTextModeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        ((RelativeLayout.LayoutParams) this.activity.contentContainer.getLayoutParams()).setMargins(0, this.activity.getActionBar().getHeight(), 0, 0);
        // requestLayout makes the new top margin take effect. The cast requires the container's
        // parent to be a RelativeLayout.
        this.activity.contentContainer.requestLayout();
        this.activity.profileDropdown.show();
    }
}
