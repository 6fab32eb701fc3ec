/*
 * Reacts to shop load results on the main thread, first hiding the loading indicator for every
 * message. Codes 1 to 7 pick an error text, and 7 also opens a maintenance dialog. Unlisted codes
 * keep "Unknown error". All of these detach this handler from libraryCallback and show a toast.
 * Codes 3000 and 3010 return before that, doing nothing while the activity is paused.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Handles messages for the Shop screen.
 */
final class ShopMessageHandler extends Handler {
	
	final ShopActivity activity;

	ShopMessageHandler(final ShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(final Message msg) {
	    String messageText = "Unknown error";
	    
	    activity.hideLoading();
	    
	    switch (msg.what) {
	    case 1:
	    	messageText = "Server error";
	    	break;
	    case 2:
	    	messageText = "Invalid response";
	    	break;
	    case 3:
	    	messageText = "No such issue";
	    	break;
	    case 4:
	    	messageText = "Service exception";
	    	break;
	    case 5:
	    	messageText = "Malformed url";
	    	break;
	    case 6:
	    	messageText = "App version not supported";
	    	break;
	    case 7:
	    	messageText = "Service is down for maintenance";
	    	
	    	// display friendly maintenance dialog
	    	final DialogFactory factory = new DialogFactory(activity);
			factory.buildResourceMessageDialog(R.string.maintenance)
			       .buildProgressDialog(activity);
			
	    	break;
		case 3000:
			if (!activity.isPaused()) {
			    activity.refreshIssues();
			}
			return;
		case 3010:
			if (activity.isPaused()) {
				return;
			}
			final int errorResource = msg.arg1;
			// A negative arg1 means no error dialog, and a non-negative one is used as the message
			// string resource.
			if (errorResource >= 0) {
			    // display an error message and possibly retry loading the
			    // issue list
			    final DialogFactory dialogFactory = new DialogFactory(activity);
			    dialogFactory
			        .buildResourceListenerDialog(
			                R.string.dialog_title_error,
			                errorResource,
			                new ShopRetryListener(this))
			        .buildProgressDialog(activity);
			}
			
			// With retries left the load is retried, otherwise the issues are refreshed, whether
			// or not a dialog was shown.
			if (activity.retryCount > 0) {
			    activity.retryLoad();
			} else {
			    activity.refreshIssues();
			}
			return;
		default:
			break;
		}
	    
	    if (activity.libraryCallback != null) {
	    	activity.libraryCallback.detach(this);
	    }
	    
	    Toast.makeText(activity, messageText, Toast.LENGTH_LONG).show();
    }
	
}
