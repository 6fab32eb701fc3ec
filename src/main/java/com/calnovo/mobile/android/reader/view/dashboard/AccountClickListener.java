/*
 * Handles any click by starting the home intent from ActivityIntents through the held
 * EntitlementsView's context.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;

/**
 * Account click handler, opens the main screen
 */
final class AccountClickListener implements View.OnClickListener {
	final EntitlementsView view;

	AccountClickListener(EntitlementsView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view and its tag are ignored.
		this.view.getContext().startActivity(ActivityIntents.homeIntent());
	}
}
