/*
 * Runnable that finishes switching between carousel pagers. It makes the active pager opaque and
 * scrolls it, hides the placeholder pager, and then frees the images of the placeholder's first
 * five children.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class RecycleImagesTask implements Runnable {
	final CarouselView carousel;
	final HorizontalSnapView pager;
	final HorizontalSnapView placeholder;

	RecycleImagesTask(CarouselView carousel, HorizontalSnapView pager, HorizontalSnapView placeholder) {
		this.carousel = carousel;
		this.pager = pager;
		this.placeholder = placeholder;
	}

	@Override
	public final void run() {
		pager.setAlpha(1.0F);
		placeholder.setVisibility(View.GONE);
		pager.scrollToLast(2);

		// de-allocate the bitmaps
		for (int i = 0; i < 5; i++) {
			ImageView view = (ImageView) placeholder.getContent().getChildAt(i);
			Bitmap bm = view.getDrawingCache();
			if (bm != null) {
				bm.recycle();
			}
			view.setImageBitmap(null);
		}
	}
}
