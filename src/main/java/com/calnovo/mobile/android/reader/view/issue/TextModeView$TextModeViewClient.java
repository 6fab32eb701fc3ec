package com.calnovo.mobile.android.reader.view.issue;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for this view.
 */
class TextModeView$TextModeViewClient extends WebViewClient {

	private final String anchorId;

	/**
	 * Constructor with the view to scroll and anchor to open.
	 *
	 * @param view   Owning view
	 * @param webv   View to scroll
	 * @param anchor Anchor to open
	 */
	public TextModeView$TextModeViewClient(final TextModeView view, final TextModeView webv, final String anchor) {
		// Scrolling is done on webv, not on the view passed to onPageFinished.
		this.webView = webv;
		anchorId = anchor;
	}
	private final TextModeView webView;
	@Override
	public void onPageFinished(final WebView view, final String url) {
		// if it's finished loading and we have an anchorID
		if (anchorId != null && anchorId.length() > 0) {
			// Escape the anchor for use inside a single-quoted JavaScript string
			String escapedAnchor = anchorId.replace("\\", "\\\\").replace("'", "\\'");
			// Runs after every load that has a non-empty anchor. Backslashes are escaped before
			// quotes so the added escapes are not doubled. The script sums offsetLeft and
			// offsetTop up the offsetParent chain and scrolls there; an unknown id scrolls to (0,
			// 0).
			webView.loadUrl("javascript: " + "(function () { var theElement = " + "document.getElementById('" + escapedAnchor + "'); " + " var selectedPosX = 0;"
					+ "var selectedPosY = 0;" + "while(theElement != null){" + "  selectedPosX += theElement.offsetLeft;" + "  selectedPosY += theElement.offsetTop;"
					+ "  theElement = theElement.offsetParent;" + "}" + "window.scrollTo(selectedPosX,selectedPosY);" + "} )()");
		}
	}
}
