package com.calnovo.mobile.android.reader.soldebex;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler holding only a weak reference to its activity.
 *
 */
final class WeakBrowseHandler extends Handler {

    /**
     * Weak ref to activity
     */
    private WeakReference activityRef;

    /**
     * Construct with supplied activity
     *
     * @param newBrowseActivity - Activity.
     */
    public WeakBrowseHandler(final NewBrowseActivity newBrowseActivity) {
        activityRef = new WeakReference(newBrowseActivity);
    }

    /**
     * Handle call.
     *
     * @param msg - message.
     */
    @Override
    public final void handleMessage(final Message msg) {
        switch(msg.what) {
            case 0:
                final Object activity = activityRef.get();
                if(activity != null) {
                    ((NewBrowseActivity)activity).refreshUi();
                }
                break;
            default:
                break;
        }
    }
}
