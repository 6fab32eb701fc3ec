package com.calnovo.mobile.android.reader.view;

import android.view.View;

/**
 * Listens for long clicks on the shop screen.
 */
final class ShopLongClickListener implements View.OnLongClickListener {

	// owner activity
	final ShopActivity activity;
	
	
	/**
	 * Constructs the shop long click listener.
	 * @param activity owner activity
	 */
	ShopLongClickListener(final ShopActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * Opens the content view's context menu. Returning false leaves the long click unconsumed for
	 * the platform's own handling.
	 */
	@Override
	public final boolean onLongClick(final View view) {
	    view.clearFocus();
	    activity.contentView.showContextMenu();
	    return false;
	}
	
	
}
