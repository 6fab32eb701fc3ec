/*
 * Handles taps on the sharing screen's provider list, working on the activity's postData and
 * providerList. Row 3 opens the system share chooser. Other rows toggle their provider in
 * postData's selected set when the saved Gigya user already has that provider, and otherwise start
 * a connection to it.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.ShareContent;

/**
 * Listens for clicks in the providers list.
 */
final class ProviderListItemClickListener implements AdapterView.OnItemClickListener {

	// parent activity
	final ProviderListSmartphoneActivity activity;
	
	
	/**
	 * Constructs the object.
	 * @param activity owner activity
	 */
	ProviderListItemClickListener(final ProviderListSmartphoneActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onItemClick(final AdapterView<?> adapter, 
			                      final View view,
			                      final int position, 
			                      final long id) {
		// Row 3 is the row whose checkbox ProviderListAdapter hides, and this branch returns
		// before any selection change.
		if (position == 3) {
            // share through another app
            final ShareContent postData = activity.postData;
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Share type 1 takes the article title as the subject and any other type takes the
            // publication name, while the URL becomes the text.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, 
                    postData.getShareType() == 1 
                        ? postData.getArticleTitle() 
                        : postData.getPublicationName());
            shareIntent.putExtra(Intent.EXTRA_TEXT, postData.getUrl());
            activity.startActivity(Intent.createChooser(
                    shareIntent, 
                    activity.getString(R.string.share_title)));
            return;
		}
		
		final GigyaUser user = GigyaUser.load();
		final ProviderListItem item = (ProviderListItem) 
		    adapter.getItemAtPosition(position);
		// A null user, or one lacking this provider, falls to the connect branch, which changes no
		// selection here.
		if (user != null && user.hasProvider(item.providerId)) {
			final boolean newValue = 
				!activity.postData.getSelectedProviders().contains(item.providerId);
			activity.providerList.setItemChecked(position, newValue);
			if (newValue) {
				activity.postData.getSelectedProviders().add(item.providerId);
			} else {
				activity.postData.getSelectedProviders().remove(item.providerId);
			}
			// The tap has already set the list's own check state, so the rows are bound again
			// for their checkboxes to show postData.
			activity.providerList.invalidateViews();
			
		} else {
			GigyaUser.connectSocialProvider(
					item.providerId, 
					activity.getGigyaService(), 
					activity.socialListener,
					ProviderListSmartphoneActivity.providerCallback);
		}
		
	}
	
}
