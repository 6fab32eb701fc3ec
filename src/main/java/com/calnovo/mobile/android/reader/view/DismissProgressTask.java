/*
 * Posted by ConfigLoadCallback to the UI thread to close the activity's progress dialog once
 * config loading ends.
 */
package com.calnovo.mobile.android.reader.view;

final class DismissProgressTask implements Runnable {
	
	final ConfigLoadCallback parent;
	
	DismissProgressTask (ConfigLoadCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		parent.activity.dismissActivityProgressDialog();
	}
}
