/*
 * Click handler that opens ShopAdvisorActivity for a page of the current issue and reports the
 * click to analytics.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;

final class ShareFolioClickListener implements View.OnClickListener
{
  final IssueBrowseModeActivity activity;
  
  ShareFolioClickListener(IssueBrowseModeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    String folioId = null;
    
    // The left page is the current page and the right page is the next one; any other view id
    // leaves folioId null.
    switch (view.getId())
    {
      case R.id.left_page:
        folioId = this.activity.issue.getCurrentPageId();
        break;
      case R.id.right_page:
        // Takes the current page's index plus one, so the current page must have a following page.
        folioId = this.activity.issue.getPage(this.activity.issue.indexOfPage(this.activity.issue.getCurrentPage()) + 1).getPageId();
        break;
    }

    // The same folio id, possibly null, goes both to the intent extras and to the analytics event.
    Intent intent = new Intent(this.activity, ShopAdvisorActivity.class);
    intent.putExtra("pub_id", this.activity.issue.getPubId());
    intent.putExtra("issue_id", this.activity.issue.getIssueId());
    intent.putExtra("folio", folioId);
    this.activity.startActivity(intent);
    AnalyticsEvents.trackShopAdvisorClick(
        this.activity.issue.getIssueId(), this.activity.issue.getPubId(), folioId);
  }
}
