/*
 * When its dialog closes by any means, this opens the user's home screen through the splash
 * activity and then finishes that activity.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class HomescreenDismissListener implements DialogInterface.OnDismissListener {
    private final SplashScreenActivity activity;

    HomescreenDismissListener( SplashScreenActivity splashscreenactivity) {
        activity = splashscreenactivity;
    }

    @Override
	public final void onDismiss(DialogInterface dialoginterface) {
        activity.goUserHomescreen();
        activity.finish();
    }
}
