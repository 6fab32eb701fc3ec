package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Message;

import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Config listener that retries loading the shops
 * once the config load has finished
 */
final class ConfigLoadListener implements ConfigListener {

	final ShopManager manager;
	
	ConfigLoadListener(ShopManager shopManager) {
		
		super();
		manager = shopManager;
	}

	public void onConfigLoaded() {
		
		// remove listener and retry
		SessionManager.getInstance().removeConfigListener(this);
		
		String newsstandId = SessionManager.getActiveNewsstandId();
		// The newsstand id is read after the load, so it comes from the new config.
		Thread pub = new Thread(new ListingFetcher(manager, newsstandId));
		pub.start();			
	}

	public void onConfigLoadFinishedWError() {
		
		// remove listener and retry
		SessionManager.getInstance().removeConfigListener(this);
		
		// After a load that finished with an error, the listing is still fetched, with a null
		// newsstand id.
		Thread pub = new Thread(new ListingFetcher(manager, null));
		pub.start();
	}
	
	public void onConfigLoadError(int errorCode) {
		
		// remove listener and pass on error
		SessionManager.getInstance().removeConfigListener(this);
		
		// The error code travels in arg1, and ShopHandler passes it to each ShopListener.
		Message m = manager.handler.obtainMessage(13);
		m.arg1 = errorCode;
		manager.handler.sendMessage(m);
	}	
}
