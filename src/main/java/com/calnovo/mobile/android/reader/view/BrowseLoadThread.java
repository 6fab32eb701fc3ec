/*
 * Runs the issue selection on its own thread and reports API errors that are not known back
 * through the BrowseActivity handler.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;

final class BrowseLoadThread extends Thread {
    final BrowseActivity activity;

    BrowseLoadThread(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void run() {
        try {
            this.activity.connectionMonitor.selectIssue(this.activity.issue);
        } catch (ApiErrorException error) {
            // Known errors go to ApiClient's shared handling. Others are sent as what 2 with the
            // error code in arg1, but only while the activity is active and has a handler.
            if (ApiErrorException.isKnownError(error.getErrorMessage())) {
                ApiClient.handleError(error);
            } else if (!this.activity.isPaused() && !this.activity.isFinishing() && this.activity.handler != null) {
                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(2, error.getErrorCode(), 0));
            }
        }
    }
}
