/*
 * On every broadcast it receives, passes the current user's id to Crittercism.a, or a null String
 * when no user is signed in. The session manager is queried again for the id instead of reusing
 * the first result.
 */
package com.calnovo.mobile.android.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crittercism.app.Crittercism;
import com.calnovo.mobile.android.reader.session.SessionManager;

final class SettingsReceiver extends BroadcastReceiver {
    final App app;

    SettingsReceiver(App app) {
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (SessionManager.getInstance().getCurrentUser() != null) {
            Crittercism.a(SessionManager.getInstance().getCurrentUser().getUserId());
        } else {
            Crittercism.a((String) null);
        }
    }
}
