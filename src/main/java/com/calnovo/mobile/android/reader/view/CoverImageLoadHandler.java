/*
 * Image-load handler for cover views in the Explore list: its override of a hides the given
 * progress bar, when one was passed, then returns the superclass result unchanged. The activity
 * reference is only stored.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class CoverImageLoadHandler extends com.github.ignition.support.b.a.b {
	private ProgressBar progressBar;

	//----------------------
	// CONSTRUCTORS
	//----------------------

	public CoverImageLoadHandler(ExploreActivity activity, ImageView artCoverImg, String COVER, ProgressBar progressBar) {
		super(artCoverImg, COVER, null);
		this.activity = activity;
		this.progressBar = progressBar;
	}
	
	//----------------------
	// PROTECTED METHODS
	//----------------------

	@Override 
	protected final boolean a(Bitmap bitmap, Message message) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		return super.a(bitmap, message);
	}

	final ExploreActivity activity;
	
}
