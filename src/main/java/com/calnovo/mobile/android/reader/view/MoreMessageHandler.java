/*
 * Handles messages for MoreActivity on the looper the handler was created on. Message code 30
 * dismisses the activity's progress dialog, and every other code is ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

final class MoreMessageHandler extends Handler {
    final MoreActivity activity;

    MoreMessageHandler(MoreActivity moreActivity) {
        this.activity = moreActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 30:
                this.activity.dismissActivityProgressDialog();
                return;
            default:
                return;
        }
    }
}
