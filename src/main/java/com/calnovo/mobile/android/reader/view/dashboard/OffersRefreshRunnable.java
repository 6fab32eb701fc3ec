package com.calnovo.mobile.android.reader.view.dashboard;

/**
 * OffersRefreshRunnable repopulates the in house offers view
 */
final class OffersRefreshRunnable implements Runnable {
	final InHouseOffersView view;

	OffersRefreshRunnable(InHouseOffersView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		// Wraps populate() so the refresh can be posted as a Runnable.
		this.view.populate();
	}
}
