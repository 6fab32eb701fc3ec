/*
 * Turns a list of articles into table-of-contents rows. getView inflates a row only when no
 * recycled view is given and keeps its text views in an ArticleViewHolder set as the view's tag.
 * On every call it rebinds title, blurb, folio and text alignment from the article at that
 * position. The holder's item field is what ArticleItemClickListener reads when the row is tapped.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Article;

final class ArticlesAdapter extends ArrayAdapter {

    private final TOCArticlesActivity activity;

    public ArticlesAdapter( TOCArticlesActivity articlesactivity, Context context, List list) {
        super(context, 0x1090003, list);
        activity = articlesactivity;
    }

    @Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
        ArticleViewHolder articleviewholder = null;

        if(view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.contents_article_list_item, null);
            articleviewholder = new ArticleViewHolder(this);
            articleviewholder.titleView = (TextView)view.findViewById(R.id.issue_article_title);
            articleviewholder.subtitleView = (TextView)view.findViewById(R.id.issue_article_subtitle);
            articleviewholder.pageLabel = (TextView)view.findViewById(R.id.issue_page);
            view.setTag(articleviewholder);
        }
        else {
            articleviewholder = (ArticleViewHolder)view.getTag();
        }

        Article article = (Article)getItem(i);
        // Setting item on every bind, not only on creation, keeps a recycled row's tap pointing at
        // the article it now shows.
        articleviewholder.item = article;
        articleviewholder.titleView.setText(article.getTitle());
        // Runs of whitespace, newlines included, collapse to one space, so a blurb of "A\n\n  B"
        // shows as "A B".
        articleviewholder.subtitleView.setText(article.getBlurb().replaceAll("\\s+", " "));

        // Gravity is set in both branches because a recycled row may still carry the other
        // direction's alignment.
        if (activity.issue2.isRightToLeft()) {
            articleviewholder.titleView.setGravity(Gravity.RIGHT);
            articleviewholder.subtitleView.setGravity(Gravity.RIGHT);
        } else {
            articleviewholder.titleView.setGravity(Gravity.LEFT);
            articleviewholder.subtitleView.setGravity(Gravity.LEFT);
        }

        articleviewholder.pageLabel.setText(article.getFolio());
        return view;
    }
}
