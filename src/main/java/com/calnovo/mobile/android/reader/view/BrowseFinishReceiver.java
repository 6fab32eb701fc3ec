/*
 * Finishes BrowseActivity on every broadcast it receives. The intent's content is ignored, so
 * which broadcasts end the screen depends only on how the receiver is registered.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BrowseFinishReceiver extends BroadcastReceiver {
    final BrowseActivity activity;

    BrowseFinishReceiver(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
