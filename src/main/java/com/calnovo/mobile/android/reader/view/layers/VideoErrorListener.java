package com.calnovo.mobile.android.reader.view.layers;

import android.media.MediaPlayer;

import com.calnovo.mobile.android.reader.view.BrowseActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Shows an action dialog when an embedded video fails, and the dialog's button hides the video
 * through HideVideoClickListener. Returning true marks the error as handled, so the completion
 * listener is not also called. The layer's context must be a BrowseActivity.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final EmbeddedVideoLayer layer;
    
    VideoErrorListener (EmbeddedVideoLayer layer) {
        this.layer = layer;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        
        new DialogFactory((BrowseActivity) layer.context)
            .buildActionDialog(new HideVideoClickListener(this))
            .buildProgressDialog((BrowseActivity) layer.context);
        return true;
    }

}
