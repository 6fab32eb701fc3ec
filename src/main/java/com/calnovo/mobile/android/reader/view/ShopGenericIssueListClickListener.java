/*
 * List item listener that opens the buy page for the entry at the clicked position in the
 * activity's items list, with no connection check and no extras.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

final class ShopGenericIssueListClickListener implements AdapterView.OnItemClickListener {

  final ShopGenericIssueListActivity activity;

  ShopGenericIssueListClickListener(final ShopGenericIssueListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // The position indexes activity.items directly, so the list must line up with the adapter rows
    // and hold ShopEntity objects.
    final Intent intent = ActivityIntents.createShopBuyPageIntent(((ShopEntity) activity.items.get(position)).getShopUrl());
    activity.startActivity(intent);
  }

}
