package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

/**
 * Dialog click listener that closes the connection type error dialog and
 * the progress dialog.
 *
 */
final class ShopBuyReloadListener implements DialogInterface.OnClickListener {

	final ShopBuyLoadThread outer;
	
	
	/**
	 * Constructs the object.
	 * @param outer owner thread
	 */
	ShopBuyReloadListener(final ShopBuyLoadThread outer) {
		this.outer = outer;
	}
	
	
	/**
	 * Closes the error dialog and the progress dialog; unlike ShopReloadListener, the page stays
	 * open.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	    dialog.cancel();
	    outer.activity.dismissActivityProgressDialog();
	}
	
}
