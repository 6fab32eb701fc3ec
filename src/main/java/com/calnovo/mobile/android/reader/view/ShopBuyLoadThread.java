/*
 * Runs the purchase load off the main thread. A blocked connection type shows an error dialog
 * whose listener only closes it. With a connection, the activity listens on pendingPurchase and
 * LibraryManager selects that issue after the library section is marked current. Without a
 * connection, the progress dialog is dismissed. API errors switch back to the shop section, hand
 * known errors to ApiClient and send unknown ones as message 1 to the activity's handler.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Loads the purchase page.
 */
final class ShopBuyLoadThread extends Thread {
	
	final ShopBuyPageActivity activity;
	
	
	/**
	 * Constructs the load thread.
	 * @param activity owner activity.
	 */
	ShopBuyLoadThread(final ShopBuyPageActivity activity) {
		this.activity = activity;
	}
	
	
    @Override
    public final void run() {
    	try {
	        if (NetworkUtil.isConnectionTypeBlocked()) {
	            final DialogFactory dialogFactory = new DialogFactory(activity);
	            
	            dialogFactory
	                .buildResourceListenerDialog(
	                        R.string.dialog_title_error, 
	                        R.string.issue_list_wrong_connection_type_message,
	                        new ShopBuyReloadListener(this))
	                .buildProgressDialog(activity);
	        } else if (activity.checkHasConnectionOrShowOfflineMessage()) {
	            activity.showActivityProgressDialog();
	            // The listener is added before selectIssue so the activity hears the result, and a
	            // known API error removes it again.
	            activity.pendingPurchase.addListener(activity);
	            final LibraryManager libraryManager = 
	                LibraryManager.getInstance();
	            BaseActivity.setInLibrarySection();
	            libraryManager.selectIssue(activity.pendingPurchase);
	        } else {
	        	activity.dismissActivityProgressDialog();
	        }
    	} catch (ApiErrorException apiErrorException) {
    		BaseActivity.setInShopSection();
            if (ApiErrorException.isKnownError(apiErrorException
	                .getErrorMessage())) {
	            ApiClient.handleError(apiErrorException);
	            activity.pendingPurchase.removeListener(activity);
	        } else {
	        	activity.handler.sendMessage(
	            		activity.handler.obtainMessage(1));
	        }
    	}
    }
	
}
