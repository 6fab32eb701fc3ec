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
		// The current entry, its publisher, publication, edition and share image must all be
		// non-null.
		final ShareContent pendingPost = new ShareContent(activity.mDataManager.getCurrentEntry().getPublisher().getName(),
				activity.mDataManager.getCurrentEntry().getPublisher().getPublication().getTitle(),
				activity.mDataManager.getCurrentEntry().getDate(),
				activity.mDataManager.getCurrentEntry().getEdition().getShareImage().getUrl(),
				activity.mDataManager.getCurrentEntry().getDescription(),
				activity.mDataManager.getCurrentEntry().getPublisher().getId(),
				activity.mDataManager.getCurrentEntry().getPublisher().getPublication().getSku(),
				activity.mDataManager.getCurrentEntry().getSlug(),
				activity.mDataManager.getCurrentEntry().getLabel());
		
		// Smartphones get a separate activity with the content under "post_id"; larger devices get
		// a ShareDialog.
		if (DeviceInfo.isSmartphone()) {
			final Intent i = new Intent(activity, ProviderListSmartphoneActivity.class);
			i.putExtra("post_id", pendingPost);
			activity.startActivity(i);
		} else {
			final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			// Put on the back stack so Back closes the dialog again.
			ft.addToBackStack(null);
	        
	        final ShareDialog dialog = new ShareDialog(pendingPost);
	        dialog.addListener(activity.dataCallback);
	        dialog.show(ft, null);
		}
	}
}
