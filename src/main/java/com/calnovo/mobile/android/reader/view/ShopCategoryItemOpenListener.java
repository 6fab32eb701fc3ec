/*
 * Opens the buy page for a product tapped in a category list, provided a connection is available.
 * The product comes from the row's ShopItemViewHolder tag. The new intent carries the category id
 * plus the marketing asset extra that the category screen received.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.view.shop.ShopItemViewHolder;

final class ShopCategoryItemOpenListener implements AdapterView.OnItemClickListener {

  final ShopCategoryActivity activity;

  ShopCategoryItemOpenListener(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    if (activity.checkHasConnectionOrShowOfflineMessage()) {
      final ShopItemViewHolder holder = (ShopItemViewHolder) view.getTag();
      // Rows with no holder, or whose holder has no item, are ignored.
      if (holder != null && holder.item != null) {
        final Intent intent = ActivityIntents.createShopBuyPageIntent(holder.item.getShopUrl());
        // If the incoming intent has no marketing asset extra, null is forwarded.
        intent.putExtra("marketing_asset", activity.getIntent().getStringExtra("marketing_asset"));
        intent.putExtra("shop_category_id", activity.categoryId);
        activity.startActivity(intent);
      }
    }
  }

}
