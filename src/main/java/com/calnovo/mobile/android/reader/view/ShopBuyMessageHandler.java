/*
 * Handles buy page results on the main thread. What 0 binds the IssueListResult from msg.obj, 1
 * and 3 show error toasts, and other codes go to the base Handler.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.api.model.IssueListResult;

/**
 * Handles messages for the Shop Buy page.
 */
final class ShopBuyMessageHandler extends Handler {
	
	final ShopBuyPageActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 */
	ShopBuyMessageHandler(final ShopBuyPageActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
    public final void handleMessage(final Message msg) {
        msg.toString();
        String messageText = null;
        
        switch (msg.what) {
        case 0:
            // grab the data
            IssueListResult data = (IssueListResult) msg.obj;
            activity.bindProductDetails(data);
            break;
        case 1:
        	messageText = "Server error";
        	break;
        case 3:
        	messageText = "No such issue";
        	break;
        default:
            super.handleMessage(msg);
        }
        
		// This runs after every message, success included, so once any result is handled the
		// activity is no longer a listener of the pending purchase.
		if (activity.pendingPurchase != null) {
			activity.pendingPurchase.removeListener(activity);
		}
		
		if (messageText != null) {
			Toast.makeText(activity, messageText, Toast.LENGTH_LONG).show();
		}
        
    }
	
}
