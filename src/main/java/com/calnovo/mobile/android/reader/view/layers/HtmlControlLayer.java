/*
 * On tap, overlays a WebView and a close view on the control element inside the activity's dynamic
 * layout. Placement comes from the entitlement's ArticleMetadata for the element id. Its cover URL
 * holds the web view rectangle, its description holds the close view size, and its author holds
 * the close image. The web view loads the tooltip URL while a network is connected, and otherwise
 * the cached file named by the element's name. ControlClickListener later reads webView and
 * webView1 back from this layer to remove them.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.ArticleMetadata;
import com.calnovo.mobile.android.reader.content.ContentItem;
import com.calnovo.mobile.android.reader.content.ControlElement;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.view.BrowseActivity;

public final class HtmlControlLayer extends SlideshowLayer {
	private Entitlement issue;
	View webView;
	/**
	 * Both fields are package-visible so ControlClickListener can read them. Each tap replaces
	 * them, and the listener reads them at click time, so a click removes the latest pair.
	 */
	View webView1;

	public HtmlControlLayer(RectF original, Context context,
			ShapeWrapper wrapper, String key, PageElement newShape,
			Entitlement issue) {
		super(original, context, wrapper, null, newShape, issue);
		this.issue = issue;
	}

	@Override
	protected final boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected final boolean onTap(MotionEvent event) {
		// context must be a BrowseActivity holding calnovo_dynamic_layout
		FrameLayout layer = (FrameLayout) ((BrowseActivity) context)
				.findViewById(R.id.calnovo_dynamic_layout);
		
		String id = this.getElement().getId();
		// The item must be an ArticleMetadata. Its cover URL is expected as "x1,y1,x2,y2" on the
		// 512x768 page, for example "100,200,300,500".
		ContentItem cItem = issue.getLayer(id);
		String xxx = ((ArticleMetadata) cItem).getCoverUrl();
		String[] s = xxx.split(",");
		float x1 = Float.valueOf(s[0]);
		float y1 = Float.valueOf(s[1]);
		float x2 = Float.valueOf(s[2]);
		float y2 = Float.valueOf(s[3]);
		webView = new WebView(context);
		RectF newBounds = new RectF(x1, y1, x2, y2);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) newBounds.width(), (int) newBounds.height());
		webView.setLayoutParams(params);
		layer.addView(webView);
		RectF bounds = this.getBounds();
		// 51 is Gravity.TOP | Gravity.LEFT (48 | 3), so the margins below are measured from the
		// top-left corner.
		params.gravity = 51;
		// Example: bounds left 0, width 1024, and rectangle left 100 give a left margin of 0 + 100
		// * 1024 / 512 = 200.
		params.leftMargin = (int) (bounds.left + newBounds.left * bounds.width() / 512);
		params.topMargin = (int) (bounds.top + newBounds.top * bounds.height() / 768);
		// coordinates are given on a 512x768 page
		float ssx = newBounds.width() / 512;
		// The width scales by the same ratio: a rectangle 200 wide on bounds 1024 wide gives 1024
		// * 200 / 512 = 400.
		params.width = (int) (bounds.width() * ssx);
		float ssy = newBounds.height() / 768;
		params.height = (int) (bounds.height() * ssy);
		webView.setLayoutParams(params);
		webView.setVisibility(View.VISIBLE);
		((WebView) webView).getSettings().setJavaScriptEnabled(true);
		((WebView) webView).clearCache(true);
		((WebView) webView).setScrollContainer(false);
		((WebView) webView).setWebViewClient(new WebViewClient());
		String url = "";
		String name = "";

		String action1 = ((ControlElement) this.getElement()).getTooltip();
		String action2 = ((ControlElement) this.getElement()).getName();
		if (action1 != null) {
			if (action1.startsWith("http")) {
				url = action1;
			} else {
				url = "file://"
						+ ResourcePaths.getCachedPath(issue,
								ExternalResource.of(action1));
			}

		}
		// This is the offline address, built from the element's name as a cached file.
		if (action2 != null) {
			name = "file://"
					+ ResourcePaths.getCachedPath(issue,
							ExternalResource.of(action2));
		}

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// A connected active network loads the online address. No network, or a disconnected one,
		// loads the cached file.
		if (info != null && info.isConnected()) {
			((WebView) webView).loadUrl(url);
		} else {
			((WebView) webView).loadUrl(name);
		}

		String des = "";
		des = ((ArticleMetadata) cItem).getDescription();
		String[] s1 = des.split(",");
		float xx1 = Float.valueOf(s1[0]);
		float yy1 = Float.valueOf(s1[1]);

		webView1 = new View(context);

		// The description supplies only "width,height". With left and top at 0, the close view is
		// anchored at the layer's top-left corner, so its margins equal the bounds origin.
		RectF t1 = new RectF(0, 0, xx1, yy1);
		RectF newBounds1 = new RectF(t1);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				(int) newBounds1.width(), (int) newBounds1.height());
		RectF bounds1 = this.getBounds();
		params1.gravity = 51;
		params1.leftMargin = (int) (newBounds1.left + bounds1.left);
		params1.topMargin = (int) (newBounds1.top + bounds1.top);
		float wr = newBounds1.width() / 512;
		params1.width = (int) (bounds1.width() * wr);
		float hr = newBounds1.height() / 768;
		params1.height = (int) (bounds1.height() * hr);
		webView1.setLayoutParams(params1);
		String mPreviewImage1 = ((ArticleMetadata) cItem).getAuthor();
		// The author field holds the path of the close image, resolved with resolvePath rather
		// than the cached path.
		String mPreviewImage = ResourcePaths.resolvePath(issue,
				ExternalResource.of(mPreviewImage1));
		webView1.setBackgroundDrawable(Drawable.createFromPath(mPreviewImage));
		webView1.setVisibility(View.VISIBLE);

		webView1.setOnClickListener(new ControlClickListener(this, layer));

		layer.addView(webView1);
		// Returns false even though the overlays were added.
		return false;
	}

}
