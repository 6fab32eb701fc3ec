/*
 * A web view that, once inflated from a layout, turns on built-in zoom controls and creates a
 * gesture detector over a TextModeGestureListener. It then passes every touch to both the web view
 * and that detector, and it also keeps the activity it is given.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TextModeView extends WebView {

	Activity activity;
    private GestureDetector gestureDetector;

    public TextModeView(Context ctx) {
		super(ctx);
	}
	
	public TextModeView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getSettings().setBuiltInZoomControls(true);
    	
		// The detector is created only here, so onTouchEvent relies on the view having been
		// inflated from a layout first.
		gestureDetector = new GestureDetector(getContext(), new TextModeGestureListener(this));
	}
    
    public final void setActivity(Activity context) {
    	this.activity = context;
    }
    
    /**
     * Passes touch events to the web view and the gesture detector.
     *
     * @param event Motion event
     * @return Boolean
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
     }

}
