/*
 * Fetches a primary (type 0) or secondary (type 1) publication list on a background thread and
 * reports through ShopManager's handler. Message 4 or 5 carries the response to
 * StatusListener.onResultsLoaded or onSuggestionsLoaded. Known API errors go to
 * ApiClient.handleApiError. Other failures send 10, and answer messages for an unsupported version
 * or an unavailable system send 11 or 12.
 */
package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Message;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.PublicationListResponse;

/**
 * Fetches a listing synchronously.  In the current case, this should be run in its own thread.
 */
final class StatusFetcher implements Runnable {
	
	int listingType;
	String listingId;
	final ShopManager manager;
	
	public StatusFetcher(ShopManager master, int type, String id) {
		
		manager = master;
		listingType = type;
		listingId = id;
	}

	/**
	 * Run method
	 */
	public final void run() {
		
		PublicationListResponse response = null;
		try {
								
			// Any other type, or a null or empty id, skips the request and leaves response null,
			// so message 10 is sent; type 2 with id "x" is one such case.
			if ( (listingType == 0 || listingType == 1) && (listingId != null && listingId.length() > 0) ) {
				response = ApiClient.fetchPublicationList(listingType, listingId);					
			}
			
		} catch (ApiErrorException aee) {
			
			aee.printStackTrace();
			
			if ( ApiErrorException.isKnownError(aee.getErrorMessage()) ) {
				ApiClient.handleApiError(aee);
				return;
			}

			manager.handler.sendMessage(manager.handler.obtainMessage(10));
			return;
		}
						
		if ( response == null ) {
			
			manager.handler.sendMessage(manager.handler.obtainMessage(10));
		}
		else if ( "APP_VERSION_NOT_SUPPORTED".equals(response.getMessage()) ) {
			
			manager.handler.sendMessage(manager.handler.obtainMessage(11));
			
		}
		else if ( "SYSTEM_NOT_AVAILABLE".equals(response.getMessage()) && response.getCode() == 0 ) {
			// service not available
			
			manager.handler.sendMessage(manager.handler.obtainMessage(12));
			
		}			
		else {
			
			// Only types 0 and 1 can reach here, since any other type leaves response null above.
			if ( listingType == 0 ) {
				// primary listing loaded
				Message m = manager.handler.obtainMessage(4, response);
				manager.handler.sendMessage(m);
			}
			else if ( listingType == 1 ) {
				// secondary listing loaded
				Message m = manager.handler.obtainMessage(5, response);
				manager.handler.sendMessage(m);
			}
			
		}					
		
	}					
}
