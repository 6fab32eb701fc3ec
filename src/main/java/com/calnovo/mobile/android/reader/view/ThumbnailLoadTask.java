/*
 * Executor-side loader for one thumbnail row's bitmap.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;

import com.calnovo.mobile.android.reader.content.PageKey;

final class ThumbnailLoadTask implements Runnable {
	final PageThumbnailAdapter adapter;
	
	public PageThumbnailViewHolder holder;
	
	public ThumbnailLoadTask(PageThumbnailAdapter adapter, PageThumbnailViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
    @Override
    public final void run() {
        PageKey item = this.holder.item;
        Bitmap bitmap = adapter.bitmapCache.loadBitmap(item);
        // If the holder was rebound to another page during the load, or no bitmap came back, the
        // result is dropped. Otherwise, ThumbnailShowTask is posted to the image view's UI thread
        // after 5 ms.
        if ((holder.item == item) && (bitmap != null)) {
            holder.image.postDelayed(new ThumbnailShowTask(ThumbnailLoadTask.this, bitmap), 5L);
            return;
        }
    }
}
