/*
 * Holds per-cell state for the thumbnail grid: the inflated item view, the grid position it
 * currently shows and a blank flag. ThumbnailsAdapter creates one for each inflated cell, updates
 * its position when the cell is reused, and sets blank when a placeholder stands in.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

final class ThumbnailViewHolder {
    /**
     * Set true when a scroll placeholder is shown instead of the page drawable, and false for
     * empty right-to-left cells.
     */
    private boolean blank;
    private ImageView thumbnailView;
    final View itemView;
    private int position;
    TextView pageLabel;
    final ThumbnailsAdapter adapter;

    ThumbnailViewHolder( ThumbnailsAdapter thumbnailsadapter, View view, int i ) {
        adapter = thumbnailsadapter;
        blank = false;
        itemView = view;
        position = i;
    }

    /**
     * The label and image views are found on first use and then cached, so each findViewById runs
     * once per cell.
     */
    final TextView getPageLabel() {
        if(pageLabel == null) {
            pageLabel = (TextView)itemView.findViewById(R.id.contents_thumbnail_page_label);
        }
        return pageLabel;
    }

    final ImageView getThumbnailView() {
        if(thumbnailView == null) {
            thumbnailView = (ImageView)itemView.findViewById(R.id.contents_thumbnail_image);
        }
        return thumbnailView;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int i) {
        position = i;
    }

    public final boolean isBlank() {
        return blank;
    }

    public final void setBlank(boolean flag) {
        blank = flag;
    }
}
