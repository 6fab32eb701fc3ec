/*
 * Closes the video player activity as soon as playback reaches the end of the media.
 */
package com.calnovo.mobile.android.reader.view;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final VideoPlayerActivity activity;
		
	VideoCompletionListener (VideoPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCompletion(MediaPlayer player) {
        activity.finish();
    }
}
