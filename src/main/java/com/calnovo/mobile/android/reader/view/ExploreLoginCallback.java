package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.ResultListener;

/**
 * The listener is removed on every result, whether it succeeded or failed.
 */
final class ExploreLoginCallback implements ResultListener {
    final ExploreActivity activity;

    ExploreLoginCallback(ExploreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(boolean isSuccess, String categoryId) {
        IssueController.getInstance().removeListener(this.activity.dataCallback);
        this.activity.dismissActivityProgressDialog();
        // Opens only on success with a case-insensitive match of the entry's packing-list path.
        // currentCategory is then cleared so later results do not reopen it.
        if (isSuccess && this.activity.currentCategory.getArticlePath() != null && categoryId.equalsIgnoreCase(this.activity.currentCategory.getArticlePath())) {
            this.activity.selectCategory(this.activity.currentCategory);
            this.activity.currentCategory = null;
        }
    }
}
