/*
 * Hides the VideoView when its playback ends. EmbeddedVideoLayer.createView installs it, and the
 * constructor replaces it with a LoopCompletionListener once the video file exists.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final EmbeddedVideoLayer layer;
    
    final VideoView view;
    
    VideoCompletionListener(EmbeddedVideoLayer layer, VideoView view) {
        this.layer = layer;
        this.view = view;
    }

    @Override
    public final void  onCompletion(MediaPlayer mp) {
        view.setVisibility(View.INVISIBLE);
    }
}
