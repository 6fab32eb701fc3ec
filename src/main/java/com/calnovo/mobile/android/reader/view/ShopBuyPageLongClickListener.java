/*
 * Long-click handler that clears the view's focus and opens the buy page web view's context menu.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class ShopBuyPageLongClickListener implements View.OnLongClickListener {

  final ShopBuyPageActivity activity;

  ShopBuyPageLongClickListener(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(final View v) {
    v.clearFocus();
    activity.webView.showContextMenu();
    // Returning false reports the long click as not consumed.
    return false;
  }

}
