/*
 * Routes touch events to a platform gesture detector and, where the platform has multi-pointer
 * actions, to a two-finger pinch detector, with both reporting to one callback object.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calnovo.mobile.android.reader.App;

public final class ZoomTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector = null;
    private TwoFingerGestureDetector pinchDetector = null;
    private static boolean multiTouchSupported = true;
    
    static {
        // Multi-touch support is probed by reflection; if the pointer-down constant is missing, no
        // pinch detector is created.
        try {
			MotionEvent.class.getField("ACTION_POINTER_1_DOWN"); //$NON-NLS-1$
		} catch (Exception e) {
			multiTouchSupported = false;
		}
    }

    public ZoomTouchListener(GestureCallbacks cb) {
    	
        gestureDetector = new GestureDetector(App.getContext(),cb);
        gestureDetector.setIsLongpressEnabled(false);
        gestureDetector.setOnDoubleTapListener(cb);
        if (multiTouchSupported) {
			pinchDetector = new TwoFingerGestureDetector(cb);
		}else{
			getClass().getName();
		}
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        boolean handled  = false;
        // The pinch detector only sees the events that the platform detector did not consume.
        handled = gestureDetector.onTouchEvent(ev);
        if (!handled && pinchDetector != null) {
        	handled = pinchDetector.onTouchEvent(ev);
        }
        return handled;
    }
}
