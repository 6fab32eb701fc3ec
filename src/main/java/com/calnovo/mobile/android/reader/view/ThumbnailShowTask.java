/*
 * Runs on the UI thread via the image view's post and passes the loaded bitmap to showBitmap for
 * the load task's holder.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;

final class ThumbnailShowTask implements Runnable {

	final ThumbnailLoadTask task;
	final Bitmap bitmap;
			
	ThumbnailShowTask(ThumbnailLoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}
	
    @Override
    public final void run() {
    	task.adapter.showBitmap(bitmap, task.holder);
    }
}
