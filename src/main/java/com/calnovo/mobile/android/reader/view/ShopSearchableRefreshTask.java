/*
 * Runnable wrapper that calls refresh on the bound ShopSearchableActivity each time it runs.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopSearchableRefreshTask implements Runnable {

  final ShopSearchableActivity activity;

  ShopSearchableRefreshTask(final ShopSearchableActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.refresh();
  }

}
