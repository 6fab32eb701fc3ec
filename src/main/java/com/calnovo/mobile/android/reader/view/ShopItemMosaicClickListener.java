/*
 * Opens the buy page for a mosaic tile whose tag holds a ShopEntity, provided a connection is
 * available. The category id and marketing asset extras are copied from the mosaic activity's own
 * intent onto the new buy page intent.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

final class ShopItemMosaicClickListener implements View.OnClickListener {

  final ShopItemMosaicActivity activity;

  ShopItemMosaicClickListener(final ShopItemMosaicActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    if (activity.checkHasConnectionOrShowOfflineMessage()) {
      final ShopEntity entity = (ShopEntity) view.getTag();
      // Tiles without a ShopEntity tag are ignored.
      if (entity != null) {
        final Intent intent = ActivityIntents.createShopBuyPageIntent(entity.getShopUrl());
        intent.putExtra("shop_category_id", activity.getIntent().getStringExtra("shop_category_id"));
        intent.putExtra("marketing_asset", activity.getIntent().getStringExtra("marketing_asset"));
        activity.startActivity(intent);
      }
    }
  }

}
