package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Message;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.CategoryResult;

/**
 * Fetches the category data of a publication for a given issue.
 */
final class PublicationFetcher implements Runnable {
	
	String publicationId;
	String issueId;
	String newsstandId;
	final ShopManager manager;
	
	public PublicationFetcher(final ShopManager mgr, String newsstandId, String myPublicationId, String myIssueId) {
		
		manager = mgr;
		publicationId = myPublicationId;
		issueId = myIssueId;
		this.newsstandId = newsstandId;
	}

	/**
	 * Run method
	 */
	public final void run() {
		
		CategoryResult result = null;
		
		try {
			// Without both ids no request is made and result stays null.
			if ( publicationId != null && issueId != null ) {
				result = ApiClient.fetchCategory(newsstandId, publicationId, issueId);
			}
			
		} catch (ApiErrorException aee) {
			
			aee.printStackTrace();
			
			// Known API errors go to ApiClient.handleApiError and no shop message is sent. Any
			// other API error reports code 10.
			if ( ApiErrorException.isKnownError(aee.getErrorMessage()) ) {
				ApiClient.handleApiError(aee);
				return;
			}

			manager.handler.sendMessage(manager.handler.obtainMessage(10));
			return;
		}
						
		if ( result == null ) {
			
			// note all errors (null or otherwise)
			// will be sent to all of the ShopListener objects
			// to receive and handle them as they see fit
			if ( DeviceInfo.hasConnection() ) {
				manager.handler.sendMessage(manager.handler.obtainMessage(10));
			}
		}
		else if ( "APP_VERSION_NOT_SUPPORTED".equals(result.getMessage()) ) {
			
			manager.handler.sendMessage(manager.handler.obtainMessage(11));
		}
		else if ( "SYSTEM_NOT_AVAILABLE".equals(result.getMessage()) && result.getCode() == 0 ) {
			
			// service not available
			manager.handler.sendMessage(manager.handler.obtainMessage(12));
		}		
		else {
			
			Message m = manager.handler.obtainMessage(3, result);							
			manager.handler.sendMessage(m);
		}					
		
	}					
}
