package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the buy page when its broadcast arrives.
 */
final class ShopBuyReceiver extends BroadcastReceiver {

	// owner activity
	final ShopBuyPageActivity activity;
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 */
	ShopBuyReceiver(final ShopBuyPageActivity activity) {
		this.activity = activity;
	}
	
	
    /**
     * Any broadcast refreshes the page; the intent's contents are ignored.
     */
    @Override
    public final void onReceive(
    		final Context context, final Intent intent) {
    	activity.refresh();
    }
	
}
