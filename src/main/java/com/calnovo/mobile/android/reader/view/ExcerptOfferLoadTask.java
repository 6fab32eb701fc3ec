/*
 * Loads an offer for the current entry's publisher off the main thread, then fills the excerpt
 * screen's buttons, price text and cover. doInBackground calls fetchOffer, and onPostExecute
 * stores the result and calls populateViews. The activity reference can be swapped or cleared at
 * any time. populateViews writes nothing until both an offer and an activity are present.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;
import com.calnovo.mobile.android.reader.loader.IssueController;

final class ExcerptOfferLoadTask extends AsyncTask<Object, Object, Object> {
    private IssueListResult offer;
    private Activity activity;
    private com.github.ignition.support.b.a.a_2 imageLoader;

    @Override
    protected final Object doInBackground(Object... args) {
        return fetchOffer();
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.offer = (IssueListResult) result;
        populateViews();
    }

    public ExcerptOfferLoadTask(Activity activity2) {
        this.activity = activity2;
        this.imageLoader = new com.github.ignition.support.b.a.a_2(App.getContext());
    }

    /**
     * The publisher name is the lookup key. An ApiErrorException is printed and becomes a null
     * offer, so the views keep their current text.
     */
    private static IssueListResult fetchOffer() {
        IssueListResult offer = null;
        String entitlementId = IssueController.getInstance().getCurrentEntry().getPublisher().getDetails().getName();
        try {
            offer = ApiClient.fetchIssueListResult(entitlementId);
        } catch (ApiErrorException e) {
            e.printStackTrace();
        }
        return offer;
    }

    public final void setActivity(Activity activity2) {
        this.activity = activity2;
    }

    /**
     * A load that finishes after clearing still keeps its offer, so calling setActivity and then
     * populateViews fills the new activity's views.
     */
    public final void clearActivity() {
        this.activity = null;
    }

    public final void populateViews() {
        // The digital-only label is the issue USD value, a space, and then a string resource. For
        // example, 4.99 is followed by that resource's text.
        if (this.offer != null && this.activity != null) {
            ((Button) this.activity.findViewById(R.id.excerpt_download_now)).setText(this.offer.getFormattedPrice());
            ((Button) this.activity.findViewById(R.id.excerpt_monthly_payment)).setText(this.offer.getNumberOfIssues());
            ((TextView) this.activity.findViewById(R.id.excerpt_digital_only_price)).setText(new StringBuilder().append(this.offer.getIssueUsdValue()).append(" ").append(this.activity.getString(2131362089)).toString());
            this.imageLoader.a(this.offer.getCoverImageUrl(), (ImageView) this.activity.findViewById(R.id.excerpt_cover));
        }
    }
}
