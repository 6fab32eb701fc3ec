/*
 * Keeps the category activity in step with its pager: each page selection is tracked as a swipe,
 * then the article at that position becomes the forced current entry, and the page index and
 * indicator follow it. Scroll callbacks do nothing.
 */
package com.calnovo.mobile.android.reader.view;

import android.support.v4.view.ViewPager;

import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;

final class ExploreCategoryPageChangeListener implements ViewPager.OnPageChangeListener {
	ExploreCategoryPageChangeListener(ExploreCategoryActivity activity) {
		this.activity = activity;
	}
	
	final ExploreCategoryActivity activity;

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageSelected(final int p) {
		// track swipe navigation
		AnalyticsEvents.trackSwipe(IssueController.getInstance().getIssue().getTitle(), IssueController.getInstance().getCurrentEntry().getSlug());
		
		// Set current entry
		activity.dataManager.setForcedEntry((IssueEntry) activity.dataManager.getIssue().getArticles().get(p));
		// Position p indexes the issue's article list directly, and the same index goes to the
		// page index and the indicator.
		activity.dataManager.setPageIndex(p);
		activity.indicatorGroup.setSelectedIndex(p);
	};

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}	
}
