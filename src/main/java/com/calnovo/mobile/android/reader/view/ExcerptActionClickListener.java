package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.gigya.ShareDialog;
import com.calnovo.mobile.android.reader.navigation.Navigator;

final class ExcerptActionClickListener implements View.OnClickListener {
	ExcerptActionClickListener(ExploreExcerptActivity activity) {
		this.activity = activity;
	}

	final ExploreExcerptActivity activity;

	@Override
	public final void onClick(View v) {
		// Null until ExploreExcerptLoadTask has handled a response, and every branch dereferences it, so
		// buttons must not act before loading.
		final IssueEntry e = activity.excerptTask.getExcerpt();
		// One listener serves three buttons, chosen by view id; any other id does nothing.
		switch (v.getId()) {
		case R.id.explore_buy_btn:
			Navigator.openLink(activity, e.getPublisher().getDetails().getSection().getDay());
			break;
		case R.id.explore_read_btn:
			
			/// Check if we can open content ourselves
			if (IssueController.getInstance().isEntryReady(e)) {
				Navigator.openContent(activity, e);
			/// Try download content info and display progress
			} else {
				// A new ExcerptLoadCallback opens the content once the download reports back.
				IssueController.getInstance().openEntry(new ExcerptLoadCallback(activity), e);
			}
			break;
		case R.id.explore_share_btn:
			final ShareContent pendingPost = new ShareContent(e.getPublisher().getSubtitle(),
							e.getPublisher().getDetails().getMediaType(),
							e.getDate(),
							e.getEdition().getCover().getDay(),
							e.getDescription(),
							e.getPublisher().getTitle(),
							e.getPublisher().getDetails().getSortKey(),
							e.getSlug(),
							e.getLabel());
			
			if (!DeviceInfo.isTablet()) {
				final Intent i = new Intent(activity, ProviderListSmartphoneActivity.class);
				i.putExtra("post_id", pendingPost);
				activity.startActivity(i);
			} else {
				// Show provider dialog
				final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		        // Put on the back stack so Back closes the dialog; unlike ShareClickListener, no
		        // listener is attached.
		        ft.addToBackStack(null);
		        
		        // Create share dialog to let user choose the provider to use
		        final ShareDialog shareDialog = new ShareDialog(pendingPost);
		        shareDialog.show(ft, null);
			}
			break;
		}
	}

}
