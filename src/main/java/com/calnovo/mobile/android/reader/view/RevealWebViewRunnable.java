/*
 * Posted as a Runnable, it makes the FAQ web view visible and takes focus away from it.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

final class RevealWebViewRunnable implements Runnable {
	RevealWebViewRunnable(FAQActivity activity) {
		this.activity = activity;
	}
	
	final FAQActivity activity;
	
	@Override
	public final void run() {
		activity.webView.setVisibility(View.VISIBLE);
		activity.webView.clearFocus();
	}
}
