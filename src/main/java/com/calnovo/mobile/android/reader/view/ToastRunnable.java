package com.calnovo.mobile.android.reader.view;

/**
 * The library resets it each time it is created. No toast state is kept in this build, so there
 * is nothing to clear.
 */
final class ToastRunnable {

	static void reset() {
	}
}
