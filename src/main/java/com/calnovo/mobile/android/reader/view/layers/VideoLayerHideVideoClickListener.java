/*
 * Button handler for the error dialog that VideoLayerErrorListener builds: it cancels that dialog,
 * then hides the VideoView held by the same listener.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.DialogInterface;
import android.view.View;

final class VideoLayerHideVideoClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final VideoLayerErrorListener listener;

    VideoLayerHideVideoClickListener(VideoLayerErrorListener videoerrorlistener)
    {
        listener = videoerrorlistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        listener.videoView.setVisibility(View.INVISIBLE);
    }
}
