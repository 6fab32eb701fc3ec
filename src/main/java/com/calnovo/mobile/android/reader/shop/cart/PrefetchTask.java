/*
 * Runs in the background, started by ShopManager's constructor. It fetches the storefront with a
 * null newsstand id, then fetches the category of each child entry using the active newsstand id.
 * Fetched results are not kept, and failures are only printed, so nothing reaches the handler.
 */
package com.calnovo.mobile.android.reader.shop.cart;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.ArrayList;

/**
 * Task to prefetch the default storefront and the category data
 * of each of its child entries.
 */
final class PrefetchTask implements Runnable {
	
	final ShopManager manager;
	
	PrefetchTask(ShopManager master) {
		
		manager = master;
	}

	@Override
	public final void run() {
								
		StorefrontResult sr = null;
		
		try {
			sr = ApiClient.fetchStorefront(null);

		} catch (ApiErrorException aee) {
			aee.printStackTrace();
			return;
		}
		
		if ( sr == null ) {
			return;
		}
		
		ArrayList<ShopPriceInfo> categories = sr.getChildCategories();
		if ( categories == null ) {
			return;
		}

		// A failure for one entry is printed, and the loop goes on with the next entry.
		for ( ShopPriceInfo price : categories ) {
			
			try {
				ApiClient.fetchCategory(
					SessionManager.getActiveNewsstandId(), price.getPublicationId(), price.getIssueId());
				
			} catch (ApiErrorException aee) {
				
				aee.printStackTrace();
			}
		}
	}
}
