package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;

/**
 * Retry click.
 *
 */
final class ExploreRetryClickListener implements View.OnClickListener {

    /**
     * Activity ref
     */
    final NewExploreExcerptBrowseActivity activity;

    /**
     * Retry load of excerpt.
     *
     * @param activity - SoldeBex explore excerpt browse activity instance.
     */
    ExploreRetryClickListener(final NewExploreExcerptBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Handle retry load.
     *
     * @param view - View.
     */
    @Override
    public final void onClick(View view) {
        this.activity.retryLoad();
    }
}
