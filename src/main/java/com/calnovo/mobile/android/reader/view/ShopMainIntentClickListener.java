/*
 * Click listener that starts whatever Intent is stored as the clicked view's tag, once the
 * connection check passes; views with no tag do nothing.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

final class ShopMainIntentClickListener implements View.OnClickListener {

  final ShopMainActivity activity;

  ShopMainIntentClickListener(final ShopMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    if (activity.checkHasConnectionOrShowOfflineMessage()) {
      final Intent intent = (Intent) v.getTag();
      if (intent != null) {
        activity.startActivity(intent);
      }
    }
  }

}
