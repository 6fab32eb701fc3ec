/*
 * Render callback tied to a browse activity; onRendered() has an empty body, so a finished render
 * triggers nothing.
 */
package com.calnovo.mobile.android.reader.soldebex;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;

final class PageEventListener implements RenderListener {
    final NewBrowseActivity activity;

    PageEventListener(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

    @Override
    public final void onRendered(Entitlement issue) {
    }
}
