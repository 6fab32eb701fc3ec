/*
 * Gesture listener for a header list whose onScroll answer depends only on the two scroll
 * distances.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HeaderScrollListener extends GestureDetector.SimpleOnGestureListener {
    final HeaderListView headerList;

    public HeaderScrollListener(HeaderListView headerList) {
        this.headerList = headerList;
    }

    // Reports only scrolls that are more vertical than horizontal.
    @Override
    public final boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY) {
        boolean vertical;
        // Ties count as horizontal: distances of 5 and -5 give false, because their absolute
        // values are equal.
        vertical = Math.abs(distanceY) > (Math.abs(distanceX));

        return vertical;
    }
}
