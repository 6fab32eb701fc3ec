/*
 * Watches touches on the thumbnail grid to schedule refreshes through the activity's handler. A
 * release that is not followed by a fling queues an immediate what 1. While the grid is
 * touch-scrolling, a move beyond 10 px from the last scheduling point pushes the refresh 100 ms
 * out, so it fires only once the finger stops moving that far. Every event also sets
 * touchReleased, and none is consumed.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

final class ThumbnailsTouchListener implements View.OnTouchListener {
    private final TOCThumbnailsActivity activity;
    private float lastX;
    private float lastY;
    private final float touchSlop;

    ThumbnailsTouchListener( TOCThumbnailsActivity thumbnailsactivity ) {
        activity = thumbnailsactivity;
        // Float.MIN_VALUE is the smallest positive float, close to zero, so the first drag is
        // measured from about (0, 0).
        lastX = Float.MIN_VALUE;
        lastY = Float.MIN_VALUE;
        touchSlop = 10F;
    }

    @Override
	public final boolean onTouch(View view, MotionEvent motionevent)
    {
        int action = motionevent.getAction();
        // The flag is written on every event.
        activity.touchReleased = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;

        if (activity.touchReleased && activity.lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Handler handler = activity.handler;
            Message message = handler.obtainMessage(1,activity);
            // Removing every queued what 1 first leaves a single refresh pending.
            handler.removeMessages(1);
            activity.refreshPending = true;
            handler.sendMessage(message);
        }


        if (!activity.touchReleased && activity.lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && (Math.abs(lastX - motionevent.getX()) > touchSlop || Math.abs(lastY - motionevent.getY()) > touchSlop)) {
            Handler handler = activity.handler;
            Message message = handler.obtainMessage(1,activity);
            handler.removeMessages(1);
            activity.refreshPending = true;
            // Example: a drag that moves 12 px in x exceeds the 10 px slop, so the refresh is
            // rescheduled and the new point becomes the reference.
            handler.sendMessageDelayed(message, 100L);
            lastX = motionevent.getX();
            lastY = motionevent.getY();
        }

        // Returning false leaves the grid free to scroll and to handle clicks on the same touch.
        return false;
    }
}
