/*
 * Holds one LibraryDeleteActivity row view and its child views. LibraryDeleteAdapter builds a new
 * holder on each bind and fills the null child fields with findViewById.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class LibraryDeleteViewHolder {
    ImageView actionButton;
    final LibraryDeleteAdapter adapter;
    ImageView coverImage;
    View rowView;
    TextView titleText;
    TextView priceText;

    LibraryDeleteViewHolder(LibraryDeleteAdapter libraryDeleteAdapter, View view) {
        this.adapter = libraryDeleteAdapter;
        this.rowView = view;
    }
}
