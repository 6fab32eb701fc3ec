/*
 * A dialog button on the splash screen that sends what 60 to sessionListener, dismisses the dialog
 * and finishes the activity. SplashScreenHandler answers 60 by calling routeFromIntent.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private final SplashScreenActivity activity;

    ExitClickListener( SplashScreenActivity splashscreenactivity ) {
        activity = splashscreenactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.sessionListener.sendMessage(activity.sessionListener.obtainMessage(60));
        dialoginterface.dismiss();
        activity.finish();
    }
}
