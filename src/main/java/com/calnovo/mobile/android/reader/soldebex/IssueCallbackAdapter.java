package com.calnovo.mobile.android.reader.soldebex;

import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorListener;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorRecord;

/**
 * Stores the shop advisor record on the activity when it is loaded.
 *
 */
final class IssueCallbackAdapter implements ShopAdvisorListener {

    /**
     * Activity ref
     */
    final NewIssueBrowseActivity activity;

    /**
     * SoldeBex issue browse activity instance.
     *
     * @param activity - Activity.
     */
    IssueCallbackAdapter(final NewIssueBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Load loaded event callback.
     *
     * @param result - ShopAdvisorRecord returned from advisor.
     */
    @Override
    public final void onLoaded(final ShopAdvisorRecord result) {
        this.activity.issueContent = result;
    }
}
