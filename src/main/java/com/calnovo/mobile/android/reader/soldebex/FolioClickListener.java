package com.calnovo.mobile.android.reader.soldebex;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.view.ShopAdvisorActivity;

/**
 * Click on folio - launch shop advisor.
 *
 */
final class FolioClickListener implements View.OnClickListener {

    /**
     * Activity ref
     */
    final NewIssueBrowseActivity activity;

    /**
     * SoldeBex issue browse activity instance.
     *
     * @param activity - Activity.
     */
    FolioClickListener(final NewIssueBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Got a click - launches the shop advisor for the folio.
     *
     * @param view - View clicked on.
     */
    @Override
    public final void onClick(final View view) {
        // Grab the folio fom tag.
        final String folio = (String)view.getTag();
        final Intent shopAdvisor = new Intent(activity, ShopAdvisorActivity.class);
        shopAdvisor.putExtra("pub_id", this.activity.publication.getPubId());
        shopAdvisor.putExtra("issue_id", this.activity.publication.getIssueId());
        shopAdvisor.putExtra("folio", folio);
        activity.startActivity(shopAdvisor);
        AnalyticsEvents.trackShopAdvisorClick(
                this.activity.publication.getIssueId(),
                this.activity.publication.getPubId(),
                folio
        );
    }
}
