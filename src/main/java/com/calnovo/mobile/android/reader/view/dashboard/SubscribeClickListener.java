package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;

/**
 * SubscribeClickListener is a click listener that launches the subscribe intent
 * 
 */
final class SubscribeClickListener implements View.OnClickListener {
	final FeaturedMagazineView view;

	SubscribeClickListener(FeaturedMagazineView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// Starts the subscribe intent from the FeaturedMagazineView's context. The clicked view
		// and its tag are not read.
		this.view.getContext().startActivity(ActivityIntents.offerIntent);
	}
}
