/*
 * Publishes the share item through each selected provider with the text currently typed in the
 * message field, then ends the share screen with RESULT_OK.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.view.View;

import com.calnovo.mobile.android.reader.gigya.ShareUtils;

import java.util.Iterator;

/**
 * Listens for clicks on the submit button.
 */
final class SharePostSubmitListener implements View.OnClickListener {

	// parent activity
	final SharePostSmartphoneActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 */
	SharePostSubmitListener(final SharePostSmartphoneActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(final View view) {
		final Iterator<String> iterator = 
			activity.shareItem.getSelectedProviders().iterator();
		// Each provider gets its own publishUserAction call with the same message. With no
		// selected providers no call is made, yet the screen still finishes with RESULT_OK.
		String provider = null;
		while (iterator.hasNext()) {
			provider = iterator.next();
			
			ShareUtils.publishUserAction(
					activity.shareItem,
					provider,
					activity.messageInput.getText().toString(),
					activity,
					activity.shareService);
		}
        
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
}
