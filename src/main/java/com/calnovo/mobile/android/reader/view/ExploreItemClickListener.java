package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;

/**
 * currentCategory is stored first so the category callback can match the loaded path later.
 */
final class ExploreItemClickListener implements View.OnClickListener {
    final ExploreActivity activity;

    ExploreItemClickListener(ExploreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        this.activity.currentCategory = (IssueEntry) v.getTag();
        // Already loaded entries open at once. Otherwise a request is made, but only while
        // online.
        if (IssueController.getInstance().isEntryReady(this.activity.currentCategory)) {
            this.activity.selectCategory(this.activity.currentCategory);
        } else if (this.activity.checkHasConnectionOrShowOfflineMessage()) {
            // The listener is removed before requesting so it is not registered twice.
            IssueController.getInstance().removeListener((Object) this.activity.dataCallback);
            IssueController.getInstance().openEntry(this.activity.dataCallback, this.activity.currentCategory);
            this.activity.showActivityProgressDialog();
        }
    }
}
