package com.calnovo.mobile.android.reader.view.dashboard;

import android.os.AsyncTask;
import android.util.Log;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.navigation.Navigator;

/**
 * ExcerptFetchTask fetches an explore excerpt off the UI thread and opens it on the UI thread
 */
final class ExcerptFetchTask extends AsyncTask<Void, Void, Boolean> {
    final NewInExploreView view;
    final IssueEntry issue;

    ExcerptFetchTask(NewInExploreView view, IssueEntry issue) {
        this.view = view;
        this.issue = issue;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // The excerpt is stored at the entry's packing-list path (publisher code, product code
        // and slug).
        String excerptZip = issue.getArticlePath();
        boolean hasExcerpt = false;

        // get excerpt zip
        try {
            // An ApiErrorException leaves hasExcerpt false, so nothing is opened.
            hasExcerpt = ApiClient.fetchExcerpt(issue.getPublisher().getTitle(),
                    issue.getPublisher().getDetails().getName(), issue.getSlug(), excerptZip);
        } catch (ApiErrorException e) {
            Log.w("ExcerptFetchTask", "Failed to fetch excerpt for " + issue.getSlug(), e);
        }
        return hasExcerpt;
    }

    @Override
    protected final void onPostExecute(Boolean hasExcerpt) {
        // open issue and excerpt
        if (hasExcerpt) {
            IssueController controller = IssueController.getInstance();

            // Polling is stopped before the page index is set and the content opened.
            controller.stopPolling();
            // The issue code is a 1-based page number: code "5" opens index 4. A non-numeric code
            // throws NumberFormatException.
            controller.setPageIndex(Integer.parseInt(issue.getCode()) - 1);
            Navigator.openContent(view.getContext(), issue);
        }
    }
}
