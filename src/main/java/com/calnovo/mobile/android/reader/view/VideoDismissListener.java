/*
 * Finishes the video player activity whenever the dialog it is attached to is dismissed, by any
 * means.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class VideoDismissListener implements DialogInterface.OnDismissListener {
	
	final VideoPlayerActivity activity;
    
    VideoDismissListener (VideoPlayerActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
