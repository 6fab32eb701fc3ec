/*
 * Opens the buy page for a thumbnail tapped in the shop main screen's pager. The adapter turns the
 * clicked view into a key, and the activity's urlMap turns that key into a shop URL. A buy page
 * intent with no extras is then started.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.view.shop.ThumbnailPagerAdapter;

final class ShopMainItemClickListener implements View.OnClickListener {

  final ShopMainActivity activity;

  ShopMainItemClickListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    Handler h = new Handler();
    h.sendEmptyMessage(-1);
    // Whatever viewPager.getAdapter() returns must be a ThumbnailPagerAdapter.
    final ThumbnailPagerAdapter adapter = (ThumbnailPagerAdapter) activity.viewPager.getAdapter();
    final String key = adapter.getUrlForView(view);

    // A null key or URL ends the click; the connection check runs only once a URL exists.
    if (key != null) {
      final String url = (String) activity.urlMap.get(key);
      if (url != null && activity.checkHasConnectionOrShowOfflineMessage()) {
        final Intent intent = ActivityIntents.createShopBuyPageIntent(url);
        activity.startActivity(intent);
      }
    }
  }

}
