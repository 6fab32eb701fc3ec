package com.calnovo.mobile.android.reader.view;

import android.support.v4.view.ViewPager;

import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;

/**
 * Only the page-selected callback acts; the other two are no-ops.
 */
final class ExplorePageChangeListener implements ViewPager.OnPageChangeListener {
    final ExploreActivity activity;

    ExplorePageChangeListener(ExploreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float arg1, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The entry for the new position is selected even when no entry list is loaded; the pager
        // shows the selected issue's entries, so the page index is the real position.
        IssueController.getInstance().setPageIndex(this.activity.pageChangeListener.getRealPosition(position));
        IssueDetails section = IssueController.getInstance().getSelectedIssue();
        int currentPage = IssueController.getInstance().getPageIndex();
        // The entry is tracked only if the issue and its list exist and the selected index is
        // below the list size.
        if (section != null && section.getArticles() != null && currentPage < section.getArticles().size()) {
            AnalyticsEvents.trackCategoryView(section.getNumber(), ((IssueEntry) section.getArticles().get(currentPage)).getLabel());
        }
    }
}
