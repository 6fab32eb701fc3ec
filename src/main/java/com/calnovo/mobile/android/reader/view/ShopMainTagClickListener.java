package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

final class ShopMainTagClickListener implements View.OnClickListener {

  final ShopMainActivity activity;

  ShopMainTagClickListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    if (activity.checkHasConnectionOrShowOfflineMessage()) {
      // The tag must be a ShopPriceInfo. Its category id, name and shop URL build the category
      // screen.
      final ShopPriceInfo priceInfo = (ShopPriceInfo) v.getTag();
      final Intent i = ActivityIntents.createShopCategoryIntent(priceInfo.getId(),
          priceInfo.getDisplayName(), priceInfo.getShopUrl());
      activity.startActivity(i);
    }
  }

}
