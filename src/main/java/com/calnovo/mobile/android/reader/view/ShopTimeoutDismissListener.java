package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

/**
 * Dialog onclick listener that just dismisses the timeout dialog.
 *
 */
final class ShopTimeoutDismissListener implements DialogInterface.OnClickListener {

	// ShopTimeoutRunnable owner listener
	final ShopTimeoutRunnable outer;
	
	
	/**
	 * Constructs the ShopTimeoutDismissListener.
	 * @param outer owner ShopTimeoutRunnable
	 */
	ShopTimeoutDismissListener(final ShopTimeoutRunnable outer) {
		this.outer = outer;
	}
	
	
	/**
	 * Only dismisses; loading is neither retried nor abandoned, and the shop stays open.
	 */
	@Override
	public final void onClick(
	        final DialogInterface dialog,
	        final int id) {
		dialog.dismiss();
	}
	
}
