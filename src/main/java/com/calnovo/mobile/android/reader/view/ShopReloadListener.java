package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

/**
 * Closes the shop after the connection type error dialog.
 *
 */
final class ShopReloadListener implements DialogInterface.OnClickListener {

	// parent load thread
	final ShopLoadThread outer;
	
	
	/**
	 * Constructs the listener.
	 * @param loadThread owner load thread
	 */
	ShopReloadListener(final ShopLoadThread loadThread) {
		this.outer = loadThread;
	}
	
	
	/**
	 * Cancels the dialog, then finishes the activity and exits the shop, so the connection type
	 * error always leaves the shop.
	 */
	@Override
	public final void onClick(
	        final DialogInterface dialog,
	        final int id) {
	    dialog.cancel();
	    outer.activity.finish();
	    outer.activity.exitShop();
	}
	
}
