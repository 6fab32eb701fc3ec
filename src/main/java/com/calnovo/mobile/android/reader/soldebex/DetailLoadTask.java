/*
 * Fetches the issue list for the current entry on a background thread and writes its prices, issue
 * count and cover image address into an activity's views. doInBackground runs the static
 * loadDetail off the UI thread, and onPostExecute, on the UI thread, stores the result and calls
 * bindViews. setActivity swaps the target activity. bindViews reads both fields, so calling it
 * after a swap binds the stored result to the new activity's views.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ignition.support.b.a.a_2;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;
import com.calnovo.mobile.android.reader.loader.IssueController;

/**
 * Load detail.
 *
 */
final class DetailLoadTask extends AsyncTask<Object, Object, IssueListResult> {

    /**
     * Activity to apply to.
     */
    private Activity activity;

    /**
     * Retrieved data
     */
    private IssueListResult publication;

    /**
     * Image loader
     */
    private a_2 imageLoader;

    /**
     * Construct
     *
     * @param activityRef - Activity.
     */
    public DetailLoadTask(final Activity activityRef) {
        this.activity = activityRef;
        this.imageLoader = new a_2(App.getContext());
    }

    /**
     * Do the load task.
     *
     * @param arg0 - Not used.
     * @return IssueListResult.
     */
    @Override
    protected final IssueListResult doInBackground(final Object... arg0) {
        return loadDetail();
    }

    /**
     * Load publication details.
     *
     * @return IssueListResult.
     */
    private static IssueListResult loadDetail() {
        IssueListResult publication = null;

        try {
            // The identifier sent to the API is the name from the current entry's publisher
            // details.
            final String issueId =
                    IssueController.getInstance().getCurrentEntry().getPublisher().getDetails().getName();
            publication = ApiClient.fetchIssueList(issueId);
        } catch (ApiErrorException e) {
            e.printStackTrace();
        }

        return publication;
    }

    /**
     * Load publication details.
     *
     * @param activity - Activity.
     */
    @Override
    protected final void onPostExecute(IssueListResult activity) {
        // Despite its name, the parameter holds the fetched result, and it may be null.
        this.publication = activity;

        bindViews();
    }

    /**
     * Set activity.
     *
     * @param newActivity - Activity to set.
     */
    public final void setActivity(final Activity newActivity) {
        this.activity = newActivity;
    }

    /**
     * Bind views to fetched data.
     */
    public final void bindViews() {
        // This is null when the fetch failed, or when bindViews is called before onPostExecute has
        // run.
        if(publication != null) {
            Button actionButton =
                (Button)this.activity.findViewById(R.id.explore_buy_button);
            actionButton.setText(publication.getIssuePrice());

            actionButton =
                (Button)this.activity.findViewById(R.id.explore_sub_button);
            actionButton.setText(publication.getFormattedPrice());

            final TextView subtitle = (TextView)this.activity.findViewById(R.id.explore_details);
            // With 12 issues, for example, the label is the count, a space, then the localized
            // explore_issues string.
            subtitle.setText(publication.getNumberOfIssues() + " " + this.activity.getString(R.string.explore_issues));

            // Handle image view.
            final ImageView imageView = (ImageView)this.activity.findViewById(R.id.explore_image);
            this.imageLoader.a(this.publication.getCoverImageUrl(), imageView);
        }
    }
}
