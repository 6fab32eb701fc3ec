package com.calnovo.mobile.android.reader.view;

import android.view.View;

/**
 * Listens for clicks on the individual menu sections.
 */
final class SettingsClickListener implements View.OnClickListener {

	// parent activity
	final SettingsMenuActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 */
	SettingsClickListener(final SettingsMenuActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(final View view) {
		// The clicked view's id is used as the section id, so each menu view's id must be one that
		// showSection accepts.
		activity.showSection(view.getId(), true);
	}
	
}
