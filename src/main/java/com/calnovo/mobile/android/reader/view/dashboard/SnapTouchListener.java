/*
 * On release or cancel, snaps HorizontalSnapView to the nearest item, scrolls there less
 * pageOffset and notifies listeners.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.MotionEvent;
import android.view.View;

/**
 * SnapTouchListener ensures that the HorizontalSnapView always stops in an aligned position once
 * scrolling stops
 */
public final class SnapTouchListener implements View.OnTouchListener {
    final HorizontalSnapView view;

    public SnapTouchListener(HorizontalSnapView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // An event consumed by the gesture detector returns before any snap.
        if (!view.isLocked() || view.getItemWidth() <= 0
                || view.gestureDetector.onTouchEvent(event)) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Adding half a width rounds to the nearest item: scrollX 450 and width 300 give 600 /
            // 300 = index 2.
            int pos = view.getScrollX() + view.getItemWidth() / 2;

            view.snapIndex = pos / view.getItemWidth();
            view.smoothScrollTo((view.snapIndex * view.getItemWidth()) - view.pageOffset, 0);
            view.notifyListeners();
            return true;
        }

        return false;
    }
}
