/*
 * Turns a fast horizontal fling on HorizontalSnapView into a one-item step. A rightward fling
 * lowers snapIndex, and a leftward one raises it, limited by the content's child count. The view
 * then scrolls so that item sits at its slot minus pageOffset, and listeners are notified.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * SnapFlingListener responds to fling actions by changing the current item on the HorizontalSnapView
 */
final class SnapFlingListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalSnapView view;

    SnapFlingListener(HorizontalSnapView view) {
        this.view = view;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // select new index, set snap point in new direction
        try {
            // An unlocked view, or one without a positive item width, consumes the fling without
            // moving.
            if (!view.isLocked() || view.getItemWidth() <= 0) {
                return true;
            }

            // Only speeds above 500 count; for example, snapIndex 2, width 300 and pageOffset 20
            // step to index 1 and scroll to 280.
            if (velocityX > 0 && Math.abs(velocityX) > 500) {
                view.snapIndex = view.snapIndex > 0 ? view.snapIndex - 1 : 0;
                view.smoothScrollTo((view.snapIndex * view.getItemWidth()) - view.pageOffset, 0);
                view.notifyListeners();
                return true;
            } else if (velocityX < 0 && Math.abs(velocityX) > 500) {
                int count = view.content.getChildCount();

                view.snapIndex = view.snapIndex < count - 1 ? view.snapIndex + 1 : count - 1;
                view.smoothScrollTo((view.snapIndex * view.getItemWidth()) - view.pageOffset, 0);
                view.notifyListeners();
                return true;
            }
        } catch (Exception e) {
            // prevent crashes
        }

        // Slow flings return false, and so does any exception raised above.
        return false;
    }
}
