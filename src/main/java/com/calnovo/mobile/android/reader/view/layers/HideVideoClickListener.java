/*
 * Handles the button of the playback error dialog that VideoErrorListener builds: it cancels the
 * dialog and hides the failing layer's video view.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.DialogInterface;
import android.view.View;

final class HideVideoClickListener implements DialogInterface.OnClickListener {
    
    final VideoErrorListener listener;
    
    HideVideoClickListener(VideoErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void  onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        this.listener.layer.videoView.setVisibility(View.INVISIBLE);
    }
}
