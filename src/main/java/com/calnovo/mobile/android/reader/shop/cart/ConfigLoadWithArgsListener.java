package com.calnovo.mobile.android.reader.shop.cart;

import android.os.Message;

import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Config listener that retries loading a publication
 * once the config load has finished
 */
final class ConfigLoadWithArgsListener implements ConfigListener {

	final ShopManager manager;
	final String publicationId;
	final String issueId;
	
	ConfigLoadWithArgsListener(ShopManager shopManager, String pubId, String issueId) {
		
		super();
		manager = shopManager;
		publicationId = pubId;
		this.issueId = issueId;
	}

	public void onConfigLoaded() {
		
		// remove listener and retry
		SessionManager.getInstance().removeConfigListener(this);
		
		String newsstandId = SessionManager.getActiveNewsstandId();
		// Retries with the publication and issue ids captured when loadPublication was called.
		Thread t = new Thread(new PublicationFetcher(manager, newsstandId, publicationId, issueId));
		t.start();			
	}

	public void onConfigLoadFinishedWError() {
		
		// remove listener and retry
		SessionManager.getInstance().removeConfigListener(this);
		
		// The newsstand id is null here. PublicationFetcher still needs both the publication and
		// issue ids to make a request.
		Thread t = new Thread(new PublicationFetcher(manager, null, publicationId, issueId));
		t.start();
	}
	
	public void onConfigLoadError(int errorCode) {
		
		// remove listener and pass on error
		SessionManager.getInstance().removeConfigListener(this);
		
		// Same code 13 path as ConfigLoadListener, with the error code in arg1.
		Message m = manager.handler.obtainMessage(13);
		m.arg1 = errorCode;
		manager.handler.sendMessage(m);
	}	
}
