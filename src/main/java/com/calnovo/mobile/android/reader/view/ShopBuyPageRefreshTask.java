/*
 * Runnable wrapper that calls loadProductDetails on the bound ShopBuyPageActivity each time it
 * runs.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopBuyPageRefreshTask implements Runnable {

  final ShopBuyPageActivity activity;

  ShopBuyPageRefreshTask(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.loadProductDetails();
  }

}
