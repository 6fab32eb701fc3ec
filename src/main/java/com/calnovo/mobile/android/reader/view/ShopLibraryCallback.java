package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.library.DownloadObserver;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.LibraryManager;

/**
 * Hears the library load that ShopLoadThread runs beside the shop page. Failures go to the shop's
 * handler as its message codes; a loaded library needs nothing more from the shop.
 */
final class ShopLibraryCallback implements DownloadObserver {

	// shop that hears the outcome while attached
	ShopActivity activity;


	/**
	 * Ties the callback to the shop before the load starts.
	 * @param activity owner activity
	 */
	final void attach(final ShopActivity activity) {
		this.activity = activity;
	}


	/**
	 * Stops listening to the library manager and lets the shop go; does nothing when not attached.
	 * @param caller the thread, handler or shop that ends the load
	 */
	final void detach(final Object caller) {
		if (this.activity != null) {
			LibraryManager.getInstance().removeListener(this);
			this.activity = null;
		}
	}


	private void send(final int what) {
		final ShopActivity shop = this.activity;
		if (shop != null) {
			shop.handler.sendEmptyMessage(what);
		}
	}


	@Override
	public final void onItem(final IssueLibrary library) {
		detach(library);
	}

	@Override
	public final void onError() {
		send(2);
	}

	@Override
	public final void onError2() {
		send(1);
	}

	@Override
	public final void onSystemUnavailable() {
		send(7);
	}

	@Override
	public final void onVersionNotSupported() {
		send(6);
	}

}
