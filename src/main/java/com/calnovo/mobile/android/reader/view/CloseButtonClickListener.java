/*
 * Click handler that passes every click to the buy page activity it holds; the clicked view is not
 * used.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

/**
 * Closes the buy page's payment view.
 */
final class CloseButtonClickListener implements View.OnClickListener {

  final ShopBuyPageActivity activity;

  CloseButtonClickListener(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    activity.closePaymentView();
  }

}
