/*
 * Runnable wrapper that calls scrollToSelected on the bound ShopCategoryActivity each time it
 * runs.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopCategoryUpdateTask implements Runnable {

  final ShopCategoryActivity activity;

  ShopCategoryUpdateTask(final ShopCategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.scrollToSelected();
  }

}
