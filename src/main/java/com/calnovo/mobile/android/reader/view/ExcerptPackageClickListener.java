/*
 * Opens the product's excerpt from the buy page. Each click builds a fresh IssueEntry from the
 * activity's SKU, price text, product id and title, and stores it in the activity's excerptToOpen
 * field. It then asks IssueController whether the entry is ready. A ready entry opens at once
 * through the activity. Otherwise, if a connection is available, a progress dialog is shown and
 * IssueController opens the entry with the activity.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.loader.ArticleInfo;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.IssueSummary;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.util.AuthUtil;

final class ExcerptPackageClickListener implements View.OnClickListener {

  final ShopBuyPageActivity activity;

  ExcerptPackageClickListener(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {

    if (AuthUtil.isBlocked(activity)) {
      return;
    }

    // Each click replaces any previously stored excerptToOpen with a new entry.
    activity.excerptToOpen = new IssueEntry();

    final IssueSummary pubDetails = new IssueSummary();
    final ArticleInfo detail = new ArticleInfo();
    // The ArticleInfo name takes the SKU and its media type takes the price text; the summary
    // title takes the product id, not the title text.
    detail.setName(activity.skuId);
    detail.setMediaType(activity.priceText);
    pubDetails.setTitle(activity.productId);
    pubDetails.setSubtitle(activity.productTitle);
    pubDetails.setDetails(detail);

    // The slug comes from singleIssueSku rather than skuId, and the cover URL is set to the fixed
    // string "magazine".
    activity.excerptToOpen.setSlug(activity.singleIssueSku);
    activity.excerptToOpen.setCoverUrl("magazine");
    activity.excerptToOpen.setPublisher(pubDetails);

    LibraryManager.getInstance();
    final boolean isExcerptLoaded = IssueController.getInstance().isEntryReady(activity.excerptToOpen);
    final String logMessage = "Excerpt package xml file (" + activity.excerptToOpen.getArticlePath()
        + ") isLoaded = " + isExcerptLoaded;

    if (isExcerptLoaded) {
      activity.openExcerpt(activity.excerptToOpen);
    } else {
      // When this check returns false, no progress dialog is shown and no open request is made.
      if (activity.checkHasConnectionOrShowOfflineMessage()) {
        activity.showActivityProgressDialog();
        IssueController.getInstance().openEntry(activity, activity.excerptToOpen);
      }
    }
  }

}
