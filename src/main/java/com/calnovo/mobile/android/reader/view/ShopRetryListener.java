package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

/**
 * Cancels the error dialog shown by the shop message handler.
 *
 */
final class ShopRetryListener implements DialogInterface.OnClickListener {

	final ShopMessageHandler handler;
	
	
	/**
	 * Constructs the object.
	 * @param handler owner handler
	 */
	ShopRetryListener(final ShopMessageHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Only cancels the dialog; ShopMessageHandler already restarted the load when it showed it.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	    dialog.cancel();
	}
	
}
