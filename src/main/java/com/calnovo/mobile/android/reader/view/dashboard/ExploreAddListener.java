package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.View;

import com.calnovo.mobile.android.reader.loader.IssueEntry;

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
        // The excerpt is fetched off the UI thread and opened on it once stored.
        new ExcerptFetchTask(view, issue).execute();
    }
}
