/*
 * Thread that runs the static ExploreWidgetFactory.loadBitmap with the key and code fixed at
 * construction, off the caller's thread.
 */
package com.calnovo.mobile.android.reader;

final class StatusCallThread extends Thread {
	final ExploreWidgetFactory owner;
	final String key;
	final int code;

	StatusCallThread(final ExploreWidgetFactory wfactory, final String key, int code) {
		this.owner = wfactory;
		this.key = key;
		this.code = code;
	}

	@Override
	public final void run() {
		ExploreWidgetFactory.loadBitmap(this.key, this.code);
	}
}
