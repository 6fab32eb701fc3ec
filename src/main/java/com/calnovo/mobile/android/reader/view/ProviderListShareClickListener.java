package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Listens for clicks on the share button.  Shows a message when no provider
 * is selected, otherwise takes the user to the edit post screen.
 */
final class ProviderListShareClickListener implements View.OnClickListener {

	// parent activity
	final ProviderListSmartphoneActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 */
	ProviderListShareClickListener(
			final ProviderListSmartphoneActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * With no provider chosen, only a message dialog is shown. Otherwise the post data goes to the
	 * edit screen with request code 0.
	 */
	@Override
	public final void onClick(final View v) {
		final int numCheckedProviders = 
			activity.postData.getSelectedProviders().size();
		if (numCheckedProviders == 0) {
			
			final DialogFactory factory = new DialogFactory(activity);
			factory
				.buildResourceMessageDialog(R.string.gigya_no_account_selected)
				.buildProgressDialog(activity);
			
		} else {
			final Intent intent = new Intent(
	                activity,
	                SharePostSmartphoneActivity.class);
			// The whole postData object travels under the "post_id" key.
			intent.putExtra("post_id", 
			                activity.postData);
			activity.startActivityForResult(intent, 0);
		}
	
	}
	
}
