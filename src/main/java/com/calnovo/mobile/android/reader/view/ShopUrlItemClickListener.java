/*
 * Item click listener on the buy page that opens another buy page for the tapped row, taken from
 * the row's ItemViewHolder tag.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.view.shop.ItemViewHolder;

final class ShopUrlItemClickListener implements AdapterView.OnItemClickListener {

  final ShopBuyPageActivity activity;

  ShopUrlItemClickListener(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // Every row must carry an ItemViewHolder with a non-null item; there is no connection check,
    // and no extras are forwarded.
    final ItemViewHolder holder = (ItemViewHolder) view.getTag();
    final Intent intent = ActivityIntents.createShopBuyPageIntent(holder.item.getShopUrl());
    activity.startActivity(intent);
  }

}
