package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.analytics.AnalyticsTracker;
import com.calnovo.mobile.android.reader.data.catalog.Category;
import com.calnovo.mobile.android.reader.loader.IssueController;

/**
 * Only the single-int callback acts; the other two are no-ops.
 */
final class ExplorePageChangeListener implements android.support.v4.view.bb {
    final ExploreActivity activity;

    ExplorePageChangeListener(ExploreActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void b(int state) {
    }

    @Override
    public final void a(int position, float arg1) {
    }

    @Override
    public final void a(int position) {
        // The section for the new position is selected even when content is hidden.
        IssueController.getInstance().selectSection(this.activity.pageChangeListener.getItem(position));
        if (this.activity.viewPager.isContentShown()) {
            int currentPage = IssueController.getInstance().getSelectedCategoryIndex();
            // The category is tracked only if the section and its list exist and the selected
            // index is below the list size.
            if (IssueController.getInstance().getSelectedSection() != null && IssueController.getInstance().getSelectedSection().getCategories() != null && currentPage < IssueController.getInstance().getSelectedSection().getCategories().size()) {
                AnalyticsTracker.trackCategoryView(IssueController.getInstance().getSelectedSection().getName(), ((Category) IssueController.getInstance().getSelectedSection().getCategories().get(currentPage)).getName());
            }
        }
    }
}
