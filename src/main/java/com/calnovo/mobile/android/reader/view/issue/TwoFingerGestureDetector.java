/*
 * Recognizes a two-pointer pinch from raw touch events and reports its begin, scale and end to a
 * ScaleListener. onTouchEvent starts a gesture when a second pointer goes down and keeps a copy of
 * that event as the baseline. Each later move compares the current pointer pair with that
 * baseline, and a pointer-up or a cancel ends the gesture. updateVectors stores the offsets,
 * midpoint and pressures, and getScaleFactor derives the spacing ratio on demand.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.view.MotionEvent;

public class TwoFingerGestureDetector
{
    private final ScaleListener listener;

    private float currentSpan;
    private float initialSpan;
    private float initialDeltaY;
    private float initialDeltaX;
    private float deltaX;
    private float deltaY;
    
    private float focusX;
    private float focusY;
    
    private boolean inProgress;
    
    private boolean handled;
    
    private final static String tag = TwoFingerGestureDetector.class.getSimpleName();
    private long timeDelta;
    private MotionEvent lastEvent;
    private MotionEvent initialEvent;
    
	private float pressureSum;
	private float initialPressureSum;
	private float scaleFactor;

	public final float getFocusX() {
		return focusX;
	}

	public final float getFocusY() {
		return focusY;
	}
	
	/**
	 * Returns current span over initial span, computed at most once per update; fingers 100 px
	 * apart at the start and 150 px apart now give 1.5.
	 */
	public final float getScaleFactor() {
        // Spans and scale factor are computed lazily; -1 marks a value not yet computed
        if (scaleFactor == -1) {
        	if (currentSpan == -1) {
        		currentSpan = (float) Math.sqrt(deltaX*deltaX + deltaY*deltaY);
        	}
        	float curentSpan = currentSpan;
        	if (initialSpan == -1) {
        		initialSpan = (float) Math.sqrt(initialDeltaX*initialDeltaX + initialDeltaY*initialDeltaY);
        	}
        	scaleFactor = curentSpan / initialSpan;
        }
        return scaleFactor;
    }
	
	/**
     * Creates a detector that reports two-finger gestures to the given {@link ScaleListener}.
     */
    public TwoFingerGestureDetector(ScaleListener listener) {
        this.listener = listener;
    }
    
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        if (handled) {
        	handled = false;
        }
        
        if (!inProgress) {
        	// Only the second pointer's down event opens a gesture, and the listener's return
        	// value decides whether later events are tracked.
        	if ((action == MotionEvent.ACTION_POINTER_2_DOWN || action == MotionEvent.ACTION_POINTER_1_DOWN) && event.getPointerCount() >= 2) {
				resetEvents();

				// A copy is kept because the platform may reuse the event it passes in, and this
				// copy is the baseline for every later update.
				initialEvent = MotionEvent.obtain(event);
				timeDelta = 0;

				updateVectors(event);

				inProgress = listener.onScaleBegin(this);
				handled = true;
        	}
        } else {
		switch (action) {

			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_POINTER_1_UP:
				updateVectors(event);

				// Decodes which pointer was lifted, so that the focus moves to the other of the
				// first two pointers.
				final int skipIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				focusX = event.getX(skipIndex == 0 ? 1 : 0);
				focusY = event.getY(skipIndex == 0 ? 1 : 0);
				listener.onScaleEnd();
				inProgress = false;
				resetEvents();
				handled = true;
				break;
				
	        case MotionEvent.ACTION_MOVE:
	        	updateVectors(event);
	        	// Scale updates are skipped when pressure drops too far: starting pressures
	        	// summing to 1.0 and a current sum of 0.6 give 0.6, which is not above 0.67.
	        	if ((pressureSum / initialPressureSum) > 0.67f) {
	        		listener.onScale(this);
	        	}
	        	handled = true;
	        	break;

			case MotionEvent.ACTION_CANCEL:
				listener.onScaleEnd();
				inProgress = false;
				resetEvents();
				handled = true;
				break;
        }
        }
        
        // Forces a true result, so every event passed in is reported as consumed.
        if (!handled){ handled = true; }
        return handled;
    }

	private void updateVectors(MotionEvent event) {
		// Store current event
		if (lastEvent != null) {
			lastEvent.recycle();
		}
		// Copies the event; the previous copy is recycled first, which returns it to the event
		// pool.
		lastEvent = MotionEvent.obtain(event);

		// Initialize span variables with -1 so they'll be recalculated
		currentSpan = -1;
		initialSpan = -1;
		scaleFactor = -1;

		// Initial values
		final MotionEvent e1 = initialEvent;
		final float pX1 = e1.getX(0);
		final float pY1 = e1.getY(0);
		final float pX2 = e1.getX(1);
		final float pY2 = e1.getY(1);

		// Current values
		final MotionEvent e2 = event;
		final float cX1 = e2.getX(0);
		final float cY1 = e2.getY(0);
		final float cX2 = e2.getX(1);
		final float cY2 = e2.getY(1);

		final float cvX = cX2 - cX1;
		final float cvY = cY2 - cY1;

		deltaX = (cvX);
		deltaY = (cvY);
		initialDeltaX = (pX2 - pX1);
		initialDeltaY = (pY2 - pY1);

		// Midpoint of the first two pointers: pointers at (100,200) and (300,400) give a focus of
		// (200,300).
		focusX = cvX * 0.5f + cX1;
		focusY = cvY * 0.5f + cY1;
		timeDelta = e2.getEventTime() - e1.getEventTime();
		pressureSum = e2.getPressure(0) + e2.getPressure(1);
		initialPressureSum = e1.getPressure(0) + e1.getPressure(1);
	}
	
	private void resetEvents() {
    	if (initialEvent != null) {
    		initialEvent.recycle();
    		initialEvent = null;
    	}
    	if (lastEvent != null) {
    		lastEvent.recycle();
    		lastEvent = null;
    	}
	}
}
