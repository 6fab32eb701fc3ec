/*
 * Loads the shop's issue list off the main thread. A blocked connection type shows an error dialog
 * whose listener finishes and exits the shop. With a connection, libraryCallback is attached and
 * LibraryManager loads the library into it. Without one, the progress dialog is dismissed. On API
 * errors, known errors go to ApiClient and detach this thread from the callback, while others
 * become message 1 on the activity handler.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Loads the issue lists in the shop.
 */
final class ShopLoadThread extends Thread {

	final ShopActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity parent activity
	 */
	ShopLoadThread(final ShopActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
	    try {
	        if (NetworkUtil.isConnectionTypeBlocked()) {
	            activity.dismissActivityProgressDialog();
	            final DialogFactory dialogFactory = 
	                new DialogFactory(activity);
	            dialogFactory.buildResourceListenerDialog(
	                    R.string.dialog_title_error, 
	                    R.string.issue_list_wrong_connection_type_message, 
	                    new ShopReloadListener(this))
	                .buildProgressDialog(activity);
	        } else if (activity.checkHasConnectionOrShowOfflineMessage()) {
	            activity.showActivityProgressDialog();
	            activity.libraryCallback.attach(activity);
	            final LibraryManager libraryManager = 
	                LibraryManager.getInstance();
	            BaseActivity.setInLibrarySection();
	            libraryManager.loadLibrary(activity.libraryCallback);
	        } else {
	        	activity.dismissActivityProgressDialog();
	        }
	    } catch (final ApiErrorException apiErrorException) {
	    	activity.dismissActivityProgressDialog();
	        if (ApiErrorException.isKnownError(apiErrorException
	                .getErrorMessage())) {
	            ApiClient.handleError(apiErrorException);
	            activity.libraryCallback.detach(this);
	        } else {
	        	activity.handler.sendMessage(
	            		activity.handler.obtainMessage(1));
	        }
	        BaseActivity.setInShopSection();
	    }
	}
	
}
