package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebBrowseChromeClient extends WebChromeClient {
	
	final WebBrowseActivity activity;
	
	WebBrowseChromeClient(WebBrowseActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onProgressChanged(WebView webview, int percent) {
        activity.progressBar.setProgress(percent);
        // At 100 percent, the bar is set to GONE, which frees its layout space.
        if (percent == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
