/*
 * A PageListener for the splash activity's dataManager that acts only on onPagesLoaded; every
 * other callback is empty. On that event it unregisters itself, so it reacts at most once per
 * registration, and then resets the controller it was listening to.
 */
package com.calnovo.mobile.android.reader.view;

import java.util.ArrayList;

import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.PageListener;
import com.calnovo.mobile.android.reader.navigation.Navigator;

final class SplashLoadListener implements PageListener {
    private final SplashScreenActivity activity;

    SplashLoadListener( SplashScreenActivity splashscreenactivity ) {
        activity = splashscreenactivity;
    }

    @Override
    public final void onError2() {
    }

    @Override
    public final void onPageChanged() {
    }

    @Override
    public final void onPageLoaded(IssueDetails paramIssueDetails) {
    }

    @Override
    public final void onPagesLoaded(ArrayList paramArrayList) {
        // Unregistering before reset keeps any later page loads from reaching this listener again.
        activity.dataManager.removeListener(this);
        IssueController localIssueController = activity.dataManager;
        Navigator.isLandscape();
        localIssueController.reset();
    }

    @Override
    public final void onSystemUnavailable() {
    }

    @Override
    public final void onVersionNotSupported() {
    }
}
