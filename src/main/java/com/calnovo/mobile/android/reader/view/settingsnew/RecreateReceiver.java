/*
 * Receives the auth broadcast that SettingsActivity registers in onResume and restarts the
 * activity whatever the intent holds, so the menu is rebuilt for the new session.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RecreateReceiver
extends BroadcastReceiver {


    final SettingsActivity activity;


    RecreateReceiver(final SettingsActivity newActivity) {
        activity = newActivity;
    }


    @Override
    public final void onReceive(final Context context, final Intent intent) {
        activity.restartActivity();
    }


}
