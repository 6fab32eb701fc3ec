/*
 * Message handler for the FAQ screen. Message 3000 loads the page, first switching the URL to the
 * configured FAQ URL when online, else keeping the activity's current URL. Message 3010 finishes
 * the activity, and other codes go to Handler.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.session.SessionManager;

final class FaqHandler extends Handler {
	FaqHandler(FAQActivity activity) {
		this.activity = activity;
	}
	
	final FAQActivity activity;
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 3000:
				if (DeviceInfo.hasConnection()) {
					activity.url = SessionManager.getInstance().getConfig().faqUrl;
				}
				activity.loadUrl();
				break;
	
			case 3010:
				activity.finish();
				break;
				
			default:
				super.handleMessage(msg);
		}
	}
}
