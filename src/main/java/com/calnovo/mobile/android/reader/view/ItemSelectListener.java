/*
 * Handles a pick from a dialog list: the picked item is looked up in the session's locale map to
 * set the activity's screen title, and its text becomes both the pending value and the locale
 * override.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class ItemSelectListener implements DialogInterface.OnClickListener {

	final BaseListActivity activity;
	final CharSequence[] items;
	
	ItemSelectListener(final BaseListActivity activity, final CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		// Get mapped value and selected name
		this.activity.screenTitle = (String) SessionManager.localeNameMap.get(this.items[which]);
		// which indexes the items array given at construction, so that array must match the list
		// the dialog shows.
		SessionManager.pendingUrl = items[which].toString();
		
		// Set active locale
		SessionManager.getInstance().setLocaleOverride(SessionManager.pendingUrl);
	}

}
