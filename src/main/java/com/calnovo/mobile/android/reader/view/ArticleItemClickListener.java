/*
 * Handles a tap on an article row in the table of contents, reading the tapped article from the
 * ArticleViewHolder that ArticlesAdapter stored as the row's tag. When the activity's
 * onlyCurrentPage flag is set, it opens that article in text mode. Otherwise it hands a one-based
 * page number back to the calling activity and closes the list.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.content.Article;

final class ArticleItemClickListener implements AdapterView.OnItemClickListener {
    private final TOCArticlesActivity activity;

    ArticleItemClickListener( TOCArticlesActivity articlesactivity ) {
        activity = articlesactivity;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The row must carry an ArticleViewHolder tag, as ArticlesAdapter.getView sets, and the
        // holder's item is rebound on every bind.
        Article article = ((ArticleViewHolder)view.getTag()).item;

        if (activity.onlyCurrentPage) {
            // This branch passes the zero-based page index, unlike the extra in the other branch.
            Intent intent = ActivityIntents.createTextModeIntent(activity.issue2.getPubId(), activity.issue2.getIssueId(), article.getId(), activity.issue2.indexOfPage(article.getFolio()));
            activity.startActivity(intent);
        }
        else {
            // the reader selects a page number; the pages list counts from 0
            int idx = activity.issue2.indexOfPage(article.getFolio()) + 1;
            Intent it = new Intent();
            // For example, an article whose folio sits at list index 4 comes back as page_number
            // 5.
            it.putExtra("page_number", idx);
            activity.setResult(Activity.RESULT_OK, it);
            activity.finish();
        }
    }
}
