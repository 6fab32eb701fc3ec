package com.calnovo.mobile.android.reader.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Web view client of the shop screen: a page that fails to load ends the loading state and shows
 * an error dialog that leaves the shop.
 */
final class ShopWebViewClient extends WebViewClient {

	final ShopActivity activity;


	/**
	 * Constructs the client.
	 * @param activity owner activity
	 */
	ShopWebViewClient(final ShopActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.hideLoading();
		new DialogFactory(activity)
			.buildResourceListenerDialog(
				R.string.dialog_title_error,
				R.string.shop_page_error,
				new ShopErrorDismissListener(this))
			.buildProgressDialog(activity);
	}

}
