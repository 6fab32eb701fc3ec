package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for authentication reset events.
 */
final class AuthResetReceiver extends BroadcastReceiver {

    // parent activity
    final BaseActivity activity;

    /**
     * Object constructor.
     * 
     * @param activity parent activity
     */
    AuthResetReceiver(final BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Any broadcast marks the screen as signed out, whatever the intent holds. The menu is
     * invalidated so it is rebuilt.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        activity.invalidateOptionsMenu();
        activity.isAuthenticated = false;
    }

    
}
