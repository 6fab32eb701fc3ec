package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.api.model.CategoryResult;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;
import com.calnovo.mobile.android.reader.api.model.PublicationListResponse;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;

/**
 * All activities, views, etc. 
 * that manipulate the shop
 * pass messages to this handler
 */
final class ShopHandler extends Handler {
	final ShopManager manager;

	/**
	 * super() binds the handler to the looper of the constructing thread. So ShopManager is first
	 * created on a thread with a looper, and all callbacks run there.
	 */
	ShopHandler(ShopManager shopManager) {
		super();
		manager = shopManager;
	}
	
	/**
	 * Codes: 10 generic error, 11 unsupported version, 12 system unavailable, 13 config error with
	 * its code in arg1. 2 to 6 are load results.
	 */
	public final void handleMessage(Message msg) {
	
		// fetch failed - generic error
		if (msg.what == 10) {
			
			for (ShopListener listener : manager.<ShopListener>listenersOf(ShopListener.class)) {
				listener.onError();
			}
		}	
		
		// version not supported
		else if (msg.what == 11) {
			
			for (ShopListener listener : manager.<ShopListener>listenersOf(ShopListener.class)) {
				listener.onVersionNotSupported();
			}
		}
		
		// service not available
		else if (msg.what == 12) {
			
			for (ShopListener listener : manager.<ShopListener>listenersOf(ShopListener.class)) {
				listener.onSystemNotAvailable();
			}
		}
		
		// config load completed with error
		else if (msg.what == 13) {
			
			int error = msg.arg1;
			for (ShopListener listener : manager.<ShopListener>listenersOf(ShopListener.class)) {
				listener.onConfigLoadError(error);
			}
		}
		
		// pass on to subscribed listeners,
		// indicate listing is loaded
		else if (msg.what == 2) {
			for (ListingListener listener : manager.<ListingListener>listenersOf(ListingListener.class)) {
				listener.onListingLoaded((StorefrontResult) msg.obj);
			}		
		}
		
		// category loaded
		else if (msg.what == 3) {
			for (PublicationCallback listing : manager.<PublicationCallback>listenersOf(PublicationCallback.class)) {
				listing.onCategoryLoaded((CategoryResult) msg.obj);
			}
		}

		// primary listing loaded
		else if (msg.what == 4) {
			for (StatusListener listener : manager.<StatusListener>listenersOf(StatusListener.class)) {
				listener.onResultsLoaded((PublicationListResponse) msg.obj);
			}
		}
		
		// secondary listing loaded
		else if (msg.what == 5) {

			for (StatusListener listener : manager.<StatusListener>listenersOf(StatusListener.class)) {
				listener.onSuggestionsLoaded((PublicationListResponse) msg.obj);
			}
		}
		
		// price loaded
		else if (msg.what == 6) {	
		
			// A null result is dropped with no cache entry and no listener call.
			IssueListResult ilr = (IssueListResult) msg.obj;
			if ( ilr != null ) {
					  
				// The cache key is the subtitle of the result.
				String key = ilr.getSubtitle();
					  		
				// build a helper object
				ShopInfo si = new ShopInfo(
					ShopManager.getInstance(),
					ilr.getDisplayName(),
					ilr.getTitle(),
					ilr.getIssuePrice(),
					ilr.getFormattedPrice(),
					ilr.getNumberOfIssues()
				);
			  
				// Cached before the listeners run, so a listener can read the entry from
				// getPriceCache.
				manager.getPriceCache().put(key, si);
			  
				// now update the views with the price/tick
				for (PriceListener plistener : manager.<PriceListener>listenersOf(PriceListener.class)) {
					plistener.onPriceLoaded(si);
				}
			}
		}
				
		else {
			// Unknown codes fall through to the default Handler behaviour.
			super.handleMessage(msg);
		}
	}
}
