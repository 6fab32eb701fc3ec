/*
 * Caches the child views of one bookmark row, stored as the row's tag, plus the list position the
 * row was last bound to, which thumbnail loads check before applying their result.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.view.View;
import android.widget.TextView;

public final class ViewHolder {
    public TextView nameText;
    public TextView dateText;
    public TextView pageNumberText;
    public View leftPage;
    public View rightPage;
    public View leftIndicator;
    public View rightIndicator;
    public int position;
    final BookmarkAdapter adapter;

    public ViewHolder(BookmarkAdapter adapter) {
        this.adapter = adapter;
    }
}
