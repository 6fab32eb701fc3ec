package com.calnovo.mobile.android.reader.view.layers;

import android.content.DialogInterface;
import android.view.View;

final class RetryClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final VideoErrorListener listener;

    RetryClickListener(VideoErrorListener videoerrorlistener)
    {
        listener = videoerrorlistener;
    }

    /**
     * Closes the dialog and hides the video view. Playback is not restarted here.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        listener.videoView.setVisibility(View.INVISIBLE);
    }
}
