package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.data.catalog.CategoryRequestListener;
import com.calnovo.mobile.android.reader.loader.IssueController;

/**
 * The listener is removed on every result, whether it succeeded or failed.
 */
final class ExploreLoginCallback implements CategoryRequestListener {
    final ExploreActivity activity;

    ExploreLoginCallback(ExploreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(boolean isSuccess, String categoryId) {
        IssueController.getInstance().removeListener(this.activity.dataCallback);
        // Opens only on success with a case-insensitive id match. currentCategory is then cleared
        // so later results do not reopen it.
        if (isSuccess && this.activity.currentCategory.getId() != null && categoryId.equalsIgnoreCase(this.activity.currentCategory.getId())) {
            this.activity.openCategory(this.activity.currentCategory);
            this.activity.currentCategory = null;
        }
    }
}
