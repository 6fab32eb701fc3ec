/*
 * Runnable wrapper that calls loadShopData on the bound ShopCategoryActivity each time it runs.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopCategoryRefreshTask implements Runnable {

  final ShopCategoryActivity activity;

  ShopCategoryRefreshTask(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.loadShopData();
  }

}
