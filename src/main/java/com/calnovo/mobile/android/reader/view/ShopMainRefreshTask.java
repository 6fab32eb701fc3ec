/*
 * Runnable created by ShopMainLoadTask that reaches the activity through that parent task and
 * calls its refreshViews.
 */
package com.calnovo.mobile.android.reader.view;

final class ShopMainRefreshTask implements Runnable {

  final ShopMainLoadTask parentTask;

  ShopMainRefreshTask(final ShopMainLoadTask parentTask) {
    this.parentTask = parentTask;
  }

  @Override
  public final void run() {
    parentTask.activity.refreshViews();
  }

}
