/*
 * Handles a click on a single-issue entry of the buy page. Unless AuthUtil reports the user as
 * blocked, it reads the ShopIssue stored as the view's tag. It then sends a click tracking event
 * keyed by the issue's SKU and publication, and opens the issue's shop URL through Navigator.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.shop.cart.ShopIssue;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.util.AuthUtil;

final class BuySingleIssueClickListener implements View.OnClickListener {

  final ShopBuyPageActivity activity;

  BuySingleIssueClickListener(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    if (AuthUtil.isBlocked(activity)) {
      return;
    }
    // The clicked view's tag must hold a ShopIssue, or the cast throws a ClassCastException.
    final ShopIssue shopIssue = (ShopIssue) v.getTag();
    final String pubName = shopIssue.getPublicationId();
    final String skuId = shopIssue.getId();
    // The event path embeds the SKU: for example, SKU "abc" gives
    // "/shop/abc/buy/viewsingleissues/".
    TrackingEvent viewToPurchaseEvent = new TrackingEvent(
        "/shop/" + skuId + "/buy/viewsingleissues/",
        "Shop - View Past Single Issues",
        Section.SHOP, EventAction.CLICK);
    viewToPurchaseEvent.putParam("WT.pn_fa", pubName);
    viewToPurchaseEvent.putParam("WT.pn_sku", skuId);
    viewToPurchaseEvent.putParam("WT.tx_u", "1");

    // The event is sent before navigation starts, so it is recorded even if opening the link
    // fails.
    viewToPurchaseEvent.send();

    Navigator.openLink(activity, shopIssue.getShopUrl());
  }

}
