/*
 * Posted by ConfigLoadCallback to the UI thread after the config loads, to open the store picker
 * with the user's current newsstand id.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class StartInternationalStoresTask implements Runnable {
	
	final ConfigLoadCallback parent;
			
	StartInternationalStoresTask (ConfigLoadCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		parent.activity.startInternationalStores(SessionManager.getUserNewsstandId());
	}
}
