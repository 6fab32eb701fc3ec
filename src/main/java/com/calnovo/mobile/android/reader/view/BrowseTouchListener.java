/*
 * Cancels the pending auto-hide of BrowseActivity's controls when the user moves or lifts a
 * finger.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.MotionEvent;
import android.view.View;

final class BrowseTouchListener implements View.OnTouchListener {
    final BrowseActivity activity;

    BrowseTouchListener(BrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Actions 2 and 1 are MotionEvent.ACTION_MOVE and ACTION_UP. Returning false leaves the
        // event unconsumed, so the view still handles the touch.
        if (action == 2 || action == 1) {
            this.activity.handler.removeCallbacks(this.activity.autoHideRunnable);
        }
        return false;
    }
}
