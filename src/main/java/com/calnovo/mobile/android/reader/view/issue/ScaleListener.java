package com.calnovo.mobile.android.reader.view.issue;

public interface ScaleListener {

    /**
     * Responds to the end of a scale gesture.
     *
     */
    void onScaleEnd();

    boolean onScale(TwoFingerGestureDetector gestureDetector);

    /**
     * Returning false leaves the gesture untracked, and later pointer-downs may retry.
     */
    boolean onScaleBegin(TwoFingerGestureDetector gestureDetector);
}
