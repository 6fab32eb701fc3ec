/*
 * Builds share content from the category activity's current entry and starts sharing. Phones open
 * ProviderListSmartphoneActivity with it as the "post_id" extra. Tablets show a ShareDialog
 * through a fragment transaction added to the back stack.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.gigya.ShareDialog;

final class ShareClickListener implements View.OnClickListener {
	ShareClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}
	
	final ExploreCategoryActivity activity;

	@Override
	public final void onClick(View v) {
		// The current entry, its publisher with its issue details, and its edition thumbnail must all be
		// non-null.
		final ShareContent pendingPost = new ShareContent(activity.dataManager.getCurrentEntry().getPublisher().getSubtitle(),
				activity.dataManager.getCurrentEntry().getPublisher().getDetails().getMediaType(),
				activity.dataManager.getCurrentEntry().getDate(),
				activity.dataManager.getCurrentEntry().getEdition().getCover().getDay(),
				activity.dataManager.getCurrentEntry().getDescription(),
				activity.dataManager.getCurrentEntry().getPublisher().getTitle(),
				activity.dataManager.getCurrentEntry().getPublisher().getDetails().getSortKey(),
				activity.dataManager.getCurrentEntry().getSlug(),
				activity.dataManager.getCurrentEntry().getLabel());
		
		// On tablets the activity's page listener is registered on the dialog; the phone path
		// passes no listener.
		if (!DeviceInfo.isTablet()) {
			final Intent i = new Intent(activity, ProviderListSmartphoneActivity.class);
			i.putExtra("post_id", pendingPost);
			activity.startActivity(i);
		} else {
			final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// Adding to the back stack before show lets Back pop the dialog transaction.
			ft.addToBackStack(null);
	        
	        final ShareDialog dialog = new ShareDialog(pendingPost);
	        dialog.addListener(activity.pageListener);
	        dialog.show(ft, null);
		}
	}
}
