/*
 * Mirrors WebView loading progress into the FAQ progress bar. When progress reaches 100 while the
 * static flag is set, it hides the bar, clears the flag and dismisses the progress dialog.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FaqWebChromeClient extends WebChromeClient {
	FaqWebChromeClient(FAQActivity activity) {
		this.activity = activity;
	}

	final FAQActivity activity;
	
	@Override
	public final void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setProgress(progress);

		/// Remove progress bar
		if (FAQActivity.progressVisible && progress == 100) {
			activity.progressBar.setVisibility(View.GONE);
			FAQActivity.progressVisible = false;
			activity.dismissActivityProgressDialog();
		}
	}	
}
