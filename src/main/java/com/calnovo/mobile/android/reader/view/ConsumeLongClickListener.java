package com.calnovo.mobile.android.reader.view;

import android.view.View;

/**
 * Consumes long clicks so that no default long click action runs
 */
final class ConsumeLongClickListener implements View.OnLongClickListener {
	
	ConsumeLongClickListener(FAQActivity activity) {
		this.activity = activity;
	}
	
	final FAQActivity activity;
	
	@Override
	public final boolean onLongClick(View v) {
		// Returning true marks the long click handled, so no other long-click handling runs.
		return true;
	}
}
