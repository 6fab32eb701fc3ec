/*
 * Caches one article row's text views and the article it currently shows, so recycled rows refill
 * quickly and taps find their article.
 */
package com.calnovo.mobile.android.reader.view;

import android.widget.TextView;

import com.calnovo.mobile.android.reader.content.Article;

public final class ArticleViewHolder {
    final ArticlesAdapter adapter;
    Article item;
    TextView pageLabel;
    TextView titleView;
    TextView subtitleView;

    public ArticleViewHolder(ArticlesAdapter adapter) {
    this.adapter = adapter;
    }
}
