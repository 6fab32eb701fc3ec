/*
 * Closes the overlay pair that HtmlControlLayer adds on a tap: a click hides both of the owner's
 * current views and removes them from the container they were added to.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.view.View;
import android.widget.FrameLayout;

/**
 * hides and removes the web view and close view of its owner
 */
final class ControlClickListener implements View.OnClickListener {
	final HtmlControlLayer owner;
	final FrameLayout container;

	ControlClickListener(HtmlControlLayer owner, FrameLayout container) {
		this.owner = owner;
		this.container = container;
	}

	@Override
	public final void onClick(View view) {
		owner.webView.setVisibility(View.INVISIBLE);
		owner.webView1.setVisibility(View.INVISIBLE);
		container.removeView(owner.webView);
		container.removeView(owner.webView1);
	}
}
