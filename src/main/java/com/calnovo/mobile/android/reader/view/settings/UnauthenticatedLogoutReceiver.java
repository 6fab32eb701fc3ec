/*
 * On any broadcast it receives, sends the user to the user home screen and finishes the activity
 * that hosts the signed-out settings fragment.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovo.mobile.android.reader.view.BaseActivity;

final class UnauthenticatedLogoutReceiver
    extends BroadcastReceiver {

  private final AccountSettingsUnauthenticatedFragment fragment;

  UnauthenticatedLogoutReceiver (AccountSettingsUnauthenticatedFragment f) {
    fragment = f;
  }

  @Override
  public final void onReceive (Context context, Intent intent) {
    // The fragment must still be attached to a BaseActivity when the broadcast arrives.
    final BaseActivity activity = ((BaseActivity) fragment.getActivity());
    activity.goUserHomescreen();
    activity.finish();
  }
}
