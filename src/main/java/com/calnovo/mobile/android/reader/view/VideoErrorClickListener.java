package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;
import android.view.View;

final class VideoErrorClickListener implements DialogInterface.OnClickListener {
	
	final VideoErrorListener parent;
	
	VideoErrorClickListener(VideoErrorListener parent) {
		this.parent = parent;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // INVISIBLE, so the video view hides but keeps its layout space.
        parent.activity.videoView.setVisibility(View.INVISIBLE);
    }    
}
