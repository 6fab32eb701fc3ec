/*
 * A Runnable wrapper that calls resumeSession on the splash activity, so the call can be posted or
 * scheduled.
 */
package com.calnovo.mobile.android.reader.view;

final class SplashScreenStartRunnable implements Runnable {
    private final SplashScreenActivity activity;

    SplashScreenStartRunnable( SplashScreenActivity splashscreenactivity ) {
        activity = splashscreenactivity;
    }

    @Override
    public final void run() {
        activity.resumeSession();
    }
}
