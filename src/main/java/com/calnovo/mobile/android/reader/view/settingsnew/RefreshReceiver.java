/*
 * Receives the deauth broadcast registered by SettingsActivity and restarts the activity
 * regardless of the intent contents, so onCreate rebuilds the menu for the current session state.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver
extends BroadcastReceiver {


    final SettingsActivity activity;


    RefreshReceiver(final SettingsActivity newActivity) {
        activity = newActivity;
    }


    @Override
    public final void onReceive(final Context context, final Intent intent) {
        activity.restartActivity();
    }


}
