package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	RetryClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}
	
	final ExploreCategoryActivity activity;
	
	@Override
	public final void onClick(View v) {
		// Only toggles the profile dropdown; nothing is retried here.
		activity.profileDropdown.toggle();
	}
}
