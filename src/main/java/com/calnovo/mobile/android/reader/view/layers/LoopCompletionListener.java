/*
 * When an embedded video ends, restarts playback if the layer's looping option is set, and
 * otherwise pauses and hides the layer through hide.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.media.MediaPlayer;

final class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
    final EmbeddedVideoLayer layer;
    
    LoopCompletionListener(EmbeddedVideoLayer layer) {
        this.layer = layer;
    }
    
    @Override
    public final void  onCompletion(MediaPlayer mp) {
        boolean isLooping = layer.looping;
        if (isLooping) {
            layer.videoView.start();
        } else {
            layer.hide();
        }
    }
}
