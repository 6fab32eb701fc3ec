/*
 * Runnable that shows a long toast made of the magazine label, the entitlement's display name and
 * the download message, joined by single spaces. A toast needs a thread with a Looper, so this
 * must run on the activity's UI thread.
 */
package com.calnovo.mobile.android.reader;

import android.app.Activity;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.content.Entitlement;

final class ActivityTask implements Runnable {
    final Entitlement item;
    final Activity activity;

    ActivityTask(Entitlement item, Activity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final String magName = item.getDisplayName();

        Toast.makeText(
                activity,
                new StringBuffer()
                        .append(activity.getString(R.string.magazine))
                        .append(' ')
                        .append(magName)
                        .append(' ')
                        .append(activity.getString(R.string.downloadmag_msg))
                        .toString(),
                Toast.LENGTH_LONG).show();
    }
}
