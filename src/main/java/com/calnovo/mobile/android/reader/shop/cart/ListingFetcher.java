/*
 * Runs on a thread of its own and fetches the storefront for one newsstand, then posts the outcome
 * to ShopManager's handler. A result is sent as message 2 for ListingListener. A missing result is
 * sent as 10, the generic error. An answer whose message names an unsupported app version or an
 * unavailable system is sent as 11 or 12. Known API errors go to ApiClient.handleApiError instead.
 */
package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Message;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;

/**
 * Task to load the storefront listing for a newsstand.
 */
final class ListingFetcher implements Runnable {
	/**
	 * May be null, as when ConfigLoadListener retries after a config load with error; it is passed
	 * to fetchStorefront unchanged.
	 */
	private final String mNewsstandId;
	final ShopManager manager;
	
	public ListingFetcher(ShopManager master, final String newsstandId) {
		
		manager = master;
		mNewsstandId = newsstandId;
	}

	/**
	 * Run method
	 */
	public final void run() {
		
		StorefrontResult result = null;
		try {
			
			result = ApiClient.fetchStorefront(mNewsstandId);
		
		} catch (ApiErrorException aee) {
			
			aee.printStackTrace();
			
			// Known errors are handled by ApiClient alone, and the early return keeps listeners
			// from also getting onError.
			if ( ApiErrorException.isKnownError(aee.getErrorMessage()) ) {
				ApiClient.handleApiError(aee);
				return;
			}

			manager.handler.sendMessage(manager.handler.obtainMessage(10));
			return;
		}
						
		if ( result == null ) {
			manager.handler.sendMessage(manager.handler.obtainMessage(10));
		}
		else if ( "APP_VERSION_NOT_SUPPORTED".equals(result.getMessage()) ) {
			manager.handler.sendMessage(manager.handler.obtainMessage(11));
		}
		else if ( "SYSTEM_NOT_AVAILABLE".equals(result.getMessage()) && result.getCode() == 0 ) {
			// service not available
			manager.handler.sendMessage(manager.handler.obtainMessage(12));
		}
		else {
			Message m = manager.handler.obtainMessage(2, result);							
			manager.handler.sendMessage(m);
		}		
	}					
}
