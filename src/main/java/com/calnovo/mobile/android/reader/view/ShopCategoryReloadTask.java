/*
 * Runnable wrapper that calls scrollToSelected on the bound ShopCategoryActivity; it behaves the
 * same as ShopCategoryUpdateTask.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopCategoryReloadTask implements Runnable {

  final ShopCategoryActivity activity;

  ShopCategoryReloadTask(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.scrollToSelected();
  }

}
