/*
 * Runnable that loads shop data through the activity's loader. On smartphones only, it then posts
 * a ShopMainRefreshTask to the UI thread to refresh the views.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.DeviceInfo;

final class ShopMainLoadTask implements Runnable {

  final ShopMainActivity activity;

  ShopMainLoadTask(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.loader.loadShops(activity);
    if (!DeviceInfo.isTablet()) {
      // The refresh is queued only after loadShops returns; on tablets this task queues no
      // refresh.
      activity.runOnUiThread(new ShopMainRefreshTask(this));
    }
  }

}
