package com.calnovo.mobile.android.reader.soldebex;

import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Buy button click.
 *
 */
final class ExploreButtonClickListener implements View.OnClickListener {

    /**
     * Activity ref
     */
    final NewExploreExcerptBrowseActivity activity;

    /**
     * SoldeBex explore excerpt browse activity instance
     *
     * @param activity - Activity.
     */
    ExploreButtonClickListener(final NewExploreExcerptBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Handle buy or sub button.
     *
     * @param v - View.
     */
    @Override
    public final void onClick(View v) {
        if(!this.activity.isNetworkConnected()) {
            this.activity.showNoNetworkMessage();
        } else {
            final boolean buyButton = (v.getId() == R.id.explore_buy_button);
            if(!SessionManager.getInstance().hasCurrentUser()) {
                this.activity.startSignIn(buyButton);
            } else {
                this.activity.startPurchase(buyButton);
            }
        }
    }
}
