/*
 * Session listener that drives ExcerptTextModeActivity's auto-hide task. Logging in cancels any
 * pending run; logging out schedules the task on the activity's handler 5000 ms, that is 5
 * seconds, later.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.gigya.SessionStateListener;

final class ExcerptTextModeHideRunnable implements SessionStateListener {
    final ExcerptTextModeActivity activity;

    ExcerptTextModeHideRunnable(ExcerptTextModeActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onSessionStateChanged(boolean isLoggedIn) {
        if (isLoggedIn) {
            this.activity.handler.removeCallbacks(this.activity.autoHideTask);
        } else {
            this.activity.handler.postDelayed(this.activity.autoHideTask, 5000L);
        }
    }
}
