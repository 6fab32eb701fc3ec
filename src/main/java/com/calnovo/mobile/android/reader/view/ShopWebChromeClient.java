/*
 * Mirrors web page load progress on the shop activity's progress bar.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Web chrome client that shows status of the page loading.
 *
 */
final class ShopWebChromeClient extends WebChromeClient {

	final ShopActivity activity;
	
	ShopWebChromeClient(final ShopActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onProgressChanged(
			final WebView view, final int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // At 100 the bar is hidden and loading is ended through hideLoading, while lower values
        // only move the bar.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
            activity.hideLoading();
        }
    }

    
}
