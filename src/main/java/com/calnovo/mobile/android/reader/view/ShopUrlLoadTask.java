/*
 * Runnable that uses ApiClient to fetch the issue list for the buy page's "shop_url" intent extra,
 * then hands the result to the activity's handler as a message with what 0.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;

final class ShopUrlLoadTask implements Runnable {

  final ShopBuyPageActivity activity;

  ShopUrlLoadTask(final ShopBuyPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      final IssueListResult result = ApiClient.fetchIssueList(activity.getIntent().getStringExtra("shop_url"));
      // The result travels as the message's obj; on ApiErrorException the stack trace is printed
      // and no message is sent.
      activity.handler.sendMessage(activity.handler.obtainMessage(0, result));
    } catch (final ApiErrorException e) {
      e.printStackTrace();
    }
  }

}
