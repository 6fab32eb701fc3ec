package com.calnovo.mobile.android.reader.view.layers;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.calnovo.mobile.android.reader.view.BrowseActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

//CHECKSTYLE:OFF
final class VideoLayerErrorListener implements android.media.MediaPlayer.OnErrorListener {
    final VideoLayer layer;
    final VideoView videoView;

    VideoLayerErrorListener(VideoLayer videolayer, VideoView videoview) {
        layer = videolayer;
        videoView = videoview;
    }

    /**
     * Shows a dialog with a VideoLayerHideVideoClickListener instead of VideoView's default error handling.
     * Returning true marks the error as handled, so no completion callback follows. layer.context
     * must be a BrowseActivity.
     */
    @Override
    public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
        DialogFactory alertHelper = new DialogFactory((BrowseActivity)layer.context);
        alertHelper.buildActionDialog(new VideoLayerHideVideoClickListener(this)).show((BrowseActivity)layer.context);
        return true;
    }
}
//CHECKSTYLE:ON
