/*
 * Sends and registers receivers for in-process authentication broadcasts through
 * LocalBroadcastManager, so intents never leave the app. Auth and deauth receivers each listen on
 * their own action string, and one call unregisters a receiver whichever action it was registered
 * for.
 */
package com.calnovo.mobile.android.reader.session;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.calnovo.mobile.android.reader.App;

public final class AuthBroadcasts {
  public static void registerAuthReceiver(final BroadcastReceiver receiver) {
    // The action string must match the one sendAuthBroadcast uses exactly, or the receiver never
    // fires.
    final IntentFilter intentFilter = new IntentFilter("authentication_action");
    LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
  }

  public static void sendAuthBroadcast() {
    // The intent carries only the action, with no extras, so receivers learn nothing beyond the
    // event itself.
    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("authentication_action"));
  }

  public static void registerDeauthReceiver(final BroadcastReceiver receiver) {
    final IntentFilter intentFilter = new IntentFilter("deauthentication_action");
    LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
  }

  /**
   * LocalBroadcastManager removes every registration of this receiver, so a receiver registered
   * for both actions stops hearing both.
   */
  public static void unregisterReceiver(final BroadcastReceiver receiver) {
    LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
  }
}
