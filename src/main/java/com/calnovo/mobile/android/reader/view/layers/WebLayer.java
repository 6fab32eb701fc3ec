/*
 * Shows a page item in a WebView. createView builds a visible WebView whose default WebViewClient
 * keeps navigation inside the view, and loadContent loads either the remote source URL or the
 * local file for getKey. Touches and taps return false, so they are left unconsumed, and release
 * has nothing to free.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovo.mobile.android.reader.content.ContentItem;
import com.calnovo.mobile.android.reader.content.LinkZone;

public final class WebLayer extends Layer {
	
    private ContentItem issue;

    @Override
    protected final void release() {
    }

    public WebLayer(RectF itemDimensions, Context context, LinkZone item, String url, ContentItem issue) {
        super(itemDimensions, context, item, url);
        this.issue = issue;
    }

	@Override
    protected final boolean onTouch(MotionEvent e) {
        return false;
    }

	@Override
    protected final boolean onTap(MotionEvent e) {
        return false;
    }

	@Override
	protected final View createView(Context context) {
        WebView webView = new WebView(context);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient());
		return webView;
	}
	
	@Override
	protected final void loadContent() {
		// Remote URLs load directly, anything else from the local file
		String url = getSourceKey();
		if (url == null || !url.startsWith("http"))
			url = "file://" + getKey(); 
        ((WebView)getView()).loadUrl(url);
	}
}
