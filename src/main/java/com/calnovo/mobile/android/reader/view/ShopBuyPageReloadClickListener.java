/*
 * Click handler that starts a subscription purchase from the buy page. Unless the user is blocked,
 * it clears the activity's single-issue flag and records the purchase with analytics. It then
 * starts payment using the two strings held in the clicked view's tag.
 */
package com.calnovo.mobile.android.reader.view;

import android.util.Pair;
import android.view.View;

import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.util.AuthUtil;

final class ShopBuyPageReloadClickListener implements View.OnClickListener {

  final ShopBuyPageActivity activity;

  ShopBuyPageReloadClickListener(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    if (AuthUtil.isBlocked(activity)) {
      return;
    }
    // The tag must be a Pair whose first and second values are Strings; they are passed to
    // startPayment in that order.
    final Pair values = (Pair) v.getTag();
    // The flag is cleared before startPayment runs, so it already reads false during payment.
    activity.isSingleIssue = false;
    AnalyticsEvents.trackSubscriptionPurchase(activity.productId, activity.skuId,
        activity.getIntent().getStringExtra("shop_category_id"),
        activity.getIntent().getStringExtra("marketing_asset"),
        activity.subscriptionPrice);
    activity.startPayment((String) values.first, (String) values.second, false);
  }

}
