/*
 * Calls routeFromIntent on the splash activity when the review prompt closes, reached through the
 * SplashScreenHandler that attached it in case 59.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class SplashHandlerDismissListener implements DialogInterface.OnDismissListener {
    private final SplashScreenHandler handler;

    SplashHandlerDismissListener( SplashScreenHandler splashscreenhandler ) {
        handler = splashscreenhandler;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface) {
        handler.activity.routeFromIntent();
    }
}
