/*
 * Shows a content-sized popup near the bottom of an activity's content view and dismisses it after
 * a timeout. The timeout is set in create, and show posts a DismissTask on the handler for that
 * many milliseconds. Without an activity there is no root view, so show does nothing. If showing
 * throws BadTokenException, the trace is printed and no dismissal is scheduled.
 */
package com.calnovo.mobile.android.reader.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class AutoDismissPopup extends PopupWindow {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the popup, so the
     * dismissal runs on that thread.
     */
    Handler handler = new Handler();
    Runnable dismissTask = new DismissTask(this);
    final ViewGroup rootView;

    /**
     * Stays 0 until create sets it.
     */
    long timeout;

    private AutoDismissPopup(Activity activity, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (activity != null) {
            rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            rootView = null;
        }
    }

    public static AutoDismissPopup create(Activity activity, View contentView, long timeoutInMilliseconds) {
        AutoDismissPopup popup = new AutoDismissPopup(activity, contentView);
        // The timeout is the requested timeoutInMilliseconds.
        popup.timeout = timeoutInMilliseconds;

        return popup;
    }

    public final void show() {
        if (rootView != null) {
            try {
                // With BOTTOM gravity, the y offset of 100 lifts the popup 100 pixels above the
                // bottom edge.
                showAtLocation(rootView, Gravity.BOTTOM, 0, 100);
                // This is reached only if showAtLocation did not throw.
                handler.postDelayed(dismissTask, timeout);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
