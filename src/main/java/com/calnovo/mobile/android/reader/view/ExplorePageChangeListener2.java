package com.calnovo.mobile.android.reader.view;

import android.support.v4.view.bb;

import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;

final class ExplorePageChangeListener2 implements bb {
	ExplorePageChangeListener2(ExploreCategoryActivity activity) {
		this.activity = activity;
	}
	
	final ExploreCategoryActivity activity;

	@Override
	public final void b(int arg0) {
	}

	/**
	 * p must index the issue's entries. The swipe is logged before the entry changes, using
	 * IssueController's current entry at that moment.
	 */
	@Override
	public final void a(final int p) {
		// track swipe navigation
		AnalyticsEvents.trackSwipe(IssueController.getInstance().getIssue().getId(), IssueController.getInstance().getCurrentEntry().getSlug());
		
		// Set current entry
		activity.mDataManager.setForcedEntry((IssueEntry) activity.mDataManager.getIssue().getEntries().get(p));
		activity.mDataManager.setPageIndex(p);
		activity.indicatorGroup.setSelectedIndex(p);
	};

	@Override
	public final void a(int arg0, float arg1) {
	}	
}
