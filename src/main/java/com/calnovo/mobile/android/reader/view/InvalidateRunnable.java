/*
 * Posted by CrossfadeDrawable's handler to request another redraw, which lets the cross-fade
 * advance frame by frame.
 */
package com.calnovo.mobile.android.reader.view;

final class InvalidateRunnable implements Runnable {
	
	final CrossfadeDrawable drawable;
	
	InvalidateRunnable (CrossfadeDrawable drawable) {
		this.drawable = drawable;
	}
	
    @Override
    public final void run() {
        drawable.invalidateSelf();
    }    
}
