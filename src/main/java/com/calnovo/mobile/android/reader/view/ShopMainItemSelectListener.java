/*
 * Item click listener for the shop main list, which mixes tab header rows with product rows. A
 * header click selects the tab whose title matches the header label. A product click opens that
 * product's buy page, provided a connection is available.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.shop.ShopItemViewHolder;

final class ShopMainItemSelectListener implements AdapterView.OnItemClickListener {

  final ShopMainActivity activity;

  ShopMainItemSelectListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // view type 0 is a tab header row
    if (parent.getAdapter().getItemViewType(position) == 0) {
      // The label's text must be a String for this cast to succeed.
      final String tabTitle = (String) ((TextView) view.findViewById(R.id.tabLabel)).getText();
      if (activity.tabTitles.contains(tabTitle)) {
        // The tab is chosen by title, taking the first match: with titles [All, New] and label
        // "New", tab 1 is selected.
        final int itemPosition = activity.tabTitles.indexOf(tabTitle);
        activity.selectTab(itemPosition);
      }
    } else if (activity.checkHasConnectionOrShowOfflineMessage()) {
      // Product rows must carry a ShopItemViewHolder with a non-null item.
      final ShopItemViewHolder holder = (ShopItemViewHolder) view.getTag();
      final Intent intent = ActivityIntents.createShopBuyPageIntent(holder.item.getShopUrl());
      activity.startActivity(intent);
    }
  }

}
