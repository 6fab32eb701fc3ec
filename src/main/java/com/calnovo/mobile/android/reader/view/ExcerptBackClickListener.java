/*
 * Click listener that makes ExcerptBrowseActivity load its page dimensions, whichever view it is
 * attached to.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class ExcerptBackClickListener implements View.OnClickListener {
    final ExcerptBrowseActivity activity;

    ExcerptBackClickListener(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        this.activity.loadPageDimensions();
    }
}
