package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class OtherClickListener implements View.OnClickListener {
    final ZionAlphaLaunchActivity activity;

    OtherClickListener(ZionAlphaLaunchActivity zionAlphaLaunchActivity) {
        this.activity = zionAlphaLaunchActivity;
    }

    @Override
    public final void onClick(View view) {
        // Any other choice leaves the launch screen without starting the app.
        this.activity.finish();
    }
}
