/*
 * Broadcast receiver that, for any intent it receives, rebuilds the bound activity's options menu
 * and marks the activity as authenticated.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthenticationReceiver extends BroadcastReceiver {

  final BaseActivity activity;

  AuthenticationReceiver(final BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(final Context context, final Intent intent) {
    // The intent's action and extras are never inspected, so every broadcast delivered here counts
    // as authentication.
    activity.invalidateOptionsMenu();
    activity.isAuthenticated = true;
  }

}
