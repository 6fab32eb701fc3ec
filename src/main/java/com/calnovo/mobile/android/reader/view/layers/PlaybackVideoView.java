/*
 * VideoView that keeps a reference to the VideoLayer that created it and sizes itself directly
 * from the values onMeasure receives, ignoring the video's own dimensions.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.widget.VideoView;

//CHECKSTYLE:OFF
final class PlaybackVideoView extends VideoView {
    final VideoLayer layer;
    
    PlaybackVideoView(VideoLayer videolayer, Context context) {
        super(context);
        layer = videolayer;	
    }
    
    @Override
    protected final void onMeasure(int w, int h) {
        setMeasuredDimension(w, h);
    }
}
//CHECKSTYLE:ON
