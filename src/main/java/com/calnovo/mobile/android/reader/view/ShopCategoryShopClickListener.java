/*
 * Opens the buy page for an item tapped in the category screen's thumbnail pager. The pager
 * adapter maps the clicked view to a key, and the activity's imageUrlMap maps that key to a shop
 * URL. The resulting buy page intent carries the marketing asset and category id extras.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.view.shop.ThumbnailPagerAdapter;

final class ShopCategoryShopClickListener implements View.OnClickListener {

  final ShopCategoryActivity activity;

  ShopCategoryShopClickListener(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    new Handler().sendEmptyMessage(-1);
    // The pager's adapter must be a ThumbnailPagerAdapter, or the cast throws.
    final ThumbnailPagerAdapter adapter = (ThumbnailPagerAdapter) activity.viewPager.getAdapter();
    final String key = adapter.getUrlForView(view);
    if (key != null) {
      final String url = (String) activity.imageUrlMap.get(key);
      // A missing key or URL ends the click silently; the connection check runs only once a URL
      // has been found.
      if (url != null && activity.checkHasConnectionOrShowOfflineMessage()) {
        final Intent intent = ActivityIntents.createShopBuyPageIntent(url);
        intent.putExtra("marketing_asset", activity.getIntent().getStringExtra("marketing_asset"));
        intent.putExtra("shop_category_id", activity.categoryId);
        activity.startActivity(intent);
      }
    }
  }

}
