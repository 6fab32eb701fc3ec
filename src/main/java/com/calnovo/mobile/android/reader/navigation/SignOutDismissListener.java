/*
 * Clears the sign-out displayed flag when the dialog closes for any reason. The activity must be a
 * BaseActivity, or the cast in onDismiss fails.
 */
package com.calnovo.mobile.android.reader.navigation;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.view.BaseActivity;

final class SignOutDismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;

    SignOutDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((BaseActivity) activity).setIsSignOutDisplayed(false);
    }
}
