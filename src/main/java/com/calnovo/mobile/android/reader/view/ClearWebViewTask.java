/*
 * Runnable that hides the buy page's payment container and resets its web view by clearing the
 * shown page, stopping loading and dropping history.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class ClearWebViewTask implements Runnable {

  final ShopBuyPageActivity activity;

  ClearWebViewTask(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // When the container is null, nothing happens and the web view is left untouched.
    if (activity.paymentContainer != null) {
      activity.paymentContainer.setVisibility(View.GONE);
      activity.webView.clearView();
      activity.webView.stopLoading();
      activity.webView.clearHistory();
    }
  }

}
