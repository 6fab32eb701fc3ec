/*
 * Holds one delete-list row view and its child views. LibraryDeleteListAdapter fills each null
 * child field on the first bind and reuses it while the row is recycled.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class LibraryDeleteListViewHolder {
    ImageView checkImage;
    ImageView coverImage;
    TextView dateText;
    final LibraryDeleteListAdapter adapter;
    View rowView;
    TextView titleText;
    TextView priceText;

    LibraryDeleteListViewHolder(LibraryDeleteListAdapter libraryDeleteListAdapter, View view) {
        this.adapter = libraryDeleteListAdapter;
        this.rowView = view;
    }
}
