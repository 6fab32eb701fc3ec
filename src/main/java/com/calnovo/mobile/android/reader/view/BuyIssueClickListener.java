/*
 * Handles the explorer's buy-issue button. Without a connection it shows a warning dialog.
 * Otherwise it opens the purchase link of the activity's current entry and sends a tracking event
 * with the entry's publisher title, sort key and slug. Nothing happens when there is no current
 * entry.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;

/**
 * Listener for clicking on the Buy Issue button in the explorer
 */
final class BuyIssueClickListener implements View.OnClickListener {
	BuyIssueClickListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}

	final ExploreCategoryActivity activity;

	@Override
	public final void onClick(View v) {
		// The connection check comes first, so no link is opened and no event is sent while
		// offline.
		if (!DeviceInfo.hasConnection()) {
			activity.showWarnDialog(R.string.warn_no_connection, R.string.dialog_confirm_connection);
		} else {
			IssueEntry curEntry = activity.dataManager.getCurrentEntry();
			if (curEntry != null) {
				Navigator.openLink(activity, curEntry.getPublisher().getDetails().getSection().getDay());
				
				String className = curEntry.getPublisher().getTitle();
				String catId = curEntry.getPublisher().getDetails().getSortKey();
				String articleID = curEntry.getSlug();
				// For slug "abc" the tracked path is "/explore/article/abc/buy/click/".
				String fakeUrl = "/explore/article/" + articleID + "/buy/click/";
				TrackingEvent te = new TrackingEvent(
					fakeUrl,
					"Explore - Buy The Issue Clickthrough", 
					Section.EXPLORE,
					EventAction.CLICK
				);
				te.putParam("WT.pn_fa", className);
				te.putParam("WT.pn_sku", catId);
				te.putParam("WT.z_excerpt_id", articleID);
				te.putParam("WT.si_n", "BuyFull");
				te.putParam("WT.si_x", "2");
				te.putParam("WT.conv", "BuyFull");
				te.putParam("WT.si_cs", "1");
				// The four keys set just above are named as excluded; what exclusion means is
				// decided inside TrackingEvent.
				te.setExcludedKeys("WT.si_n", "WT.si_x", "WT.conv", "WT.si_cs");
				te.send();
			}
		}
	}
}
