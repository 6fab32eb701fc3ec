/*
 * On a playback error, closes the loading dialog and shows an error dialog whose button hides the
 * video view.
 */
package com.calnovo.mobile.android.reader.view;

import android.media.MediaPlayer;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	
	final VideoPlayerActivity activity;
	
    VideoErrorListener (VideoPlayerActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        activity.dismissActivityProgressDialog();
        new DialogFactory(activity).buildActionDialog(new VideoErrorClickListener(this)).buildProgressDialog(activity);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
