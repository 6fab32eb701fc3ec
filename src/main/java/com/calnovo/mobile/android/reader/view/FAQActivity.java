package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Shows the FAQ page of the config (faqUrl) in a WebView. The config is loaded first; FaqHandler
 * then loads the page, or finishes when the config can't be loaded.
 */
public class FAQActivity extends BaseActivity {

	/** True until the first page has loaded completely. */
	static boolean progressVisible = true;

	String url;
	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);

		url = SessionManager.getInstance().getConfig().faqUrl;
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.web);
		// Hidden until a page has finished loading.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnLongClickListener(new ConsumeLongClickListener(this));
		webView.setWebChromeClient(new FaqWebChromeClient(this));
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				view.post(new RevealWebViewRunnable(FAQActivity.this));
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				new DialogFactory(FAQActivity.this).buildResourceListenerDialog(R.string.dialog_error_title_03,
						R.string.faq_load_error, new FaqExitDialogListener(FAQActivity.this)).showWhenActive(FAQActivity.this);
			}
		});

		progressVisible = true;
		showActivityProgressDialog();
		registerConfigListener(new FaqHandler(this));
		loadConfigAsync();
	}

	final void loadUrl() {
		webView.loadUrl(url);
	}
}
