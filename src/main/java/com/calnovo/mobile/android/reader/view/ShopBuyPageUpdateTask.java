/*
 * Runnable wrapper that calls populateViews on the bound ShopBuyPageActivity each time it runs.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopBuyPageUpdateTask implements Runnable {

  final ShopBuyPageActivity activity;

  ShopBuyPageUpdateTask(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.populateViews();
  }

}
