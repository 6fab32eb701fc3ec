/*
 * Thread that runs the static ExploreWidgetFactory.loadShopData with the key given when it was
 * built, off the caller's thread.
 */
package com.calnovo.mobile.android.reader;

final class NamedCallThread extends Thread {
	final ExploreWidgetFactory owner;
	final String key;

	NamedCallThread(final ExploreWidgetFactory wfactory, final String key) {
		this.owner = wfactory;
		this.key = key;
	}

	@Override
	public final void run() {
		ExploreWidgetFactory.loadShopData(this.key);
	}
}
