/*
 * A relative layout that passes touch events to a gesture detector built around a
 * TextModeTapListener, both those it intercepts from children and those it handles itself, and
 * records its latest height.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TextModeLayout extends RelativeLayout {

    /**
     * Gesture detector instance.
     */
    private final GestureDetector gestureDetector;

    private final int swipeThreshold = 54;

    /**
     * Current layout height.
     */
    int height;

    /**
     * Default class constructor.
     *
     * @param context Application
     * @param attrs   Layout attributes
     */
    public TextModeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        TextModeTapListener listener = new TextModeTapListener(this);

        gestureDetector = new GestureDetector(context, listener);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this layout receiving the rest of each gesture, whatever the
        // superclass returned.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Intercepted events also reach the detector, so gestures over child views are seen, while
        // the interception decision stays with the superclass.
        gestureDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;

    }
}
