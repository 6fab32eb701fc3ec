/*
 * Clears the sign-out displayed flag on a BaseActivity when its dialog is cancelled, and asks for
 * a widget refresh.
 */
package com.calnovo.mobile.android.reader.navigation;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;

final class SignOutCancelListener implements DialogInterface.OnCancelListener {
    SignOutCancelListener(Activity activity) {
        this.activity = activity;
    }

    final Activity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        ((BaseActivity) activity).setIsSignOutDisplayed(false);
        // Only the cancel path broadcasts; a plain dismiss does not.
        SessionManager.broadcastWidgetUpdate();
    }
}
