/*
 * A Runnable wrapper that calls checkSessionAndStart on the splash activity, so the call can be
 * posted or scheduled.
 */
package com.calnovo.mobile.android.reader.view;

final class SplashActivityRunnable implements Runnable {
    private final SplashScreenActivity activity;

    SplashActivityRunnable( SplashScreenActivity splashscreenactivity ) {
        activity = splashscreenactivity;
    }

    @Override
    public final void run() {
        activity.checkSessionAndStart();
    }
}
