/*
 * Requests a Facebook session through the activity's Gigya service for the last saved article
 * share. If no record is saved, the click does nothing.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.gigya.ArticleShareRecord;

final class ExcerptShareClickListener implements View.OnClickListener {
    final ExcerptBrowseActivity activity;

    ExcerptShareClickListener(ExcerptBrowseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        ArticleShareRecord shareItem = ArticleShareRecord.loadLastArticle();
        if (shareItem != null) {
            shareItem.requestFacebookSession(this.activity.getGigyaService(), this.activity.gigyaSessionListener);
        }
    }
}
