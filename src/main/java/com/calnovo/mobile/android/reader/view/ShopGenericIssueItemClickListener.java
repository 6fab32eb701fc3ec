/*
 * List item listener for the generic issue list that opens the buy page of the tapped item, read
 * from the row's ShopItemViewHolder tag. Unlike the category listeners, it does no connection
 * check and adds no extras.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.view.shop.ShopItemViewHolder;

final class ShopGenericIssueItemClickListener implements AdapterView.OnItemClickListener {

  final ShopGenericIssueListActivity activity;

  ShopGenericIssueItemClickListener(final ShopGenericIssueListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    final ShopItemViewHolder holder = (ShopItemViewHolder) view.getTag();
    // Rows with no holder or no item do nothing.
    if (holder != null && holder.item != null) {
      final Intent intent = ActivityIntents.createShopBuyPageIntent(holder.item.getShopUrl());
      activity.startActivity(intent);
    }
  }

}
