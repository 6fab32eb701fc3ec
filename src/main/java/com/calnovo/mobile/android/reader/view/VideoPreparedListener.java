/*
 * Hides the loading progress dialog once the media player reports that the video is prepared and
 * ready to play.
 */
package com.calnovo.mobile.android.reader.view;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoPlayerActivity activity;
	
	VideoPreparedListener(VideoPlayerActivity videoplayeractivity) {
		this.activity = videoplayeractivity;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		activity.dismissActivityProgressDialog();
	}
}
