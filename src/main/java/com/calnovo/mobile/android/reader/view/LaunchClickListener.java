package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;

final class LaunchClickListener implements View.OnClickListener {
    final ZionAlphaLaunchActivity activity;

    LaunchClickListener(ZionAlphaLaunchActivity zionAlphaLaunchActivity) {
        this.activity = zionAlphaLaunchActivity;
    }

    @Override
    public final void onClick(View view) {
        // Launches the app through the splash screen and closes the launch screen.
        this.activity.startActivity(ActivityIntents.splashScreenIntent);
        this.activity.finish();
    }
}
