/*
 * Runnable that passes a list of items, captured at construction, to the mosaic activity's
 * populateLayout when it runs.
 */
package com.calnovo.mobile.android.reader.view;

import java.util.ArrayList;

final class ShopItemMosaicUpdateTask implements Runnable {

  final ShopItemMosaicActivity activity;

  final ArrayList items;

  ShopItemMosaicUpdateTask(final ShopItemMosaicActivity activity, final ArrayList items) {
    this.activity = activity;
    // The list reference is stored, not copied, so any changes made to the list before run are
    // seen.
    this.items = items;
  }

  @Override
  public final void run() {
    activity.populateLayout(items);
  }

}
