/*
 * A ListView that takes a touch gesture from its children only when the normal list interception
 * and a GestureDetector fed to HeaderScrollListener both agree.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list view that only intercepts touch events
 * which its gesture detector also handles.
 */
public class HeaderListView extends ListView {
    
    private GestureDetector gestureDetector;
    
    
    public HeaderListView(Context context) {
        super(context);
        initGestureDetector();
    }


    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }


    public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }
    
    
    /**
     * Each constructor calls this, so gestureDetector is set before any touch reaches
     * onInterceptTouchEvent.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new HeaderScrollListener(this));
    }
    

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits. When the ListView declines an event, the detector never sees it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
    
    
}
