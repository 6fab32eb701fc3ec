package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the purchase on the buy page when the sign-in broadcast arrives.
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
     * Any broadcast restarts the purchase; the intent's contents are ignored.
     */
    @Override
    public final void onReceive(
    		final Context context, final Intent intent) {
    	activity.restartPurchase();
    }
	
}
