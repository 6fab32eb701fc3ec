package com.calnovo.mobile.android.reader.view.dashboard;

import android.util.Log;
import android.view.View;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.navigation.Navigator;

/**
 * ExploreAddListener fetches and opens an excerpt from the explore section
 */
final class ExploreAddListener implements View.OnClickListener {
    final NewInExploreView view;

    ExploreAddListener(NewInExploreView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        IssueEntry issue = (IssueEntry) v.getTag();
        // The excerpt goes to the packing-list path built from the publisher code, product code
        // and slug.
        String excerptZip = FilePaths.excerptPackingListPath(issue.getPublisher().getTitle(),
                issue.getPublisher().getDetails().getName(), issue.getSlug());
        boolean hasExcerpt = false;

        // get excerpt zip
        try {
            // On ApiErrorException hasExcerpt stays false and the click opens nothing.
            hasExcerpt = ApiClient.fetchExcerpt(issue.getPublisher().getTitle(),
                    issue.getPublisher().getDetails().getName(), issue.getSlug(), excerptZip);
        } catch (ApiErrorException e) {
            Log.w("ExploreAddListener", "Failed to fetch excerpt for " + issue.getSlug(), e);
        }

        // open issue and excerpt
        if (hasExcerpt) {
            IssueController controller = IssueController.getInstance();

            // Polling is stopped before setting the page index and opening the content.
            controller.stopPolling();
            // The issue code is read as a 1-based page number: code "5" gives index 4. A
            // non-numeric code throws NumberFormatException.
            controller.setPageIndex(Integer.parseInt(issue.getCode()) - 1);
            Navigator.openContent(view.getContext(), issue);
        }
    }
}
