/*
 * Pairs a ShopBuyPageActivity with a mutable int index that starts at 0.
 */
package com.calnovo.mobile.android.reader.view;

final class ActivityIndexHolder {

  final ShopBuyPageActivity activity;

  int index;

  ActivityIndexHolder(final ShopBuyPageActivity activity) {
    this.activity = activity;
    this.index = 0;
  }

}
