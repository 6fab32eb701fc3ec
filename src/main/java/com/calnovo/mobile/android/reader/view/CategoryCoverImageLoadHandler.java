/*
 * Image-load handler for the category pager's flip images: its override of a hides the progress
 * view passed in, if any, then returns the superclass result unchanged.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

final class CategoryCoverImageLoadHandler extends com.github.ignition.support.b.a.b {
	private final View progressView;

	public CategoryCoverImageLoadHandler(ExploreCategoryActivity activity, ImageView artCoverImg, String COVER, View progressView) {
		super(artCoverImg, COVER, null);
		this.activity = activity;
		this.progressView = progressView;
	}

	final ExploreCategoryActivity activity;
	
	@Override 
	protected final boolean a(Bitmap bitmap, Message message) {
		String msg = "handleImageLoaded() - url = " + a().substring(a().length() - 10);
		// Null is allowed, in which case only the superclass call runs.
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		return super.a(bitmap, message);
	}
}
