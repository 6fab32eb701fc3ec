package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Shows a dialog when loading has timed out.
 *
 */
final class ShopTimeoutRunnable implements Runnable {

	final ShopActivity activity;
	
	
	/**
	 * Constructs the timeout runnable.
	 * @param activity owner activity
	 */
	ShopTimeoutRunnable(final ShopActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
	    // A timeout arriving after loading ended, or while paused, does nothing, so a finished
	    // load never gets the dialog.
	    if (activity.loading && !activity.isPaused()) {
	        activity.hideLoading();
	        
	        final DialogFactory dialogFactory = new DialogFactory(activity);
	        dialogFactory.buildCustomOkDialog(
	                new ShopTimeoutDismissListener(this))
	            .buildProgressDialog(activity);
	        
	    }
	}
	
}
