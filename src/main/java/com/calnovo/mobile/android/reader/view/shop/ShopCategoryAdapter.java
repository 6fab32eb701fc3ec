/*
 * Adapter for the shop category list. It draws header rows itself, from the title string that
 * getItem returns, and leaves the other rows to SectionedListAdapter. It keeps its own Context for
 * inflating headers.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.library.SectionedListAdapter;

/**
 * Category list with header rows (view type 0) that show a title string. Every other row is
 * delegated to SectionedListAdapter.
 */
public final class ShopCategoryAdapter extends SectionedListAdapter {
    Context context;

    public ShopCategoryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row, headers included, is reported as enabled, so header rows receive clicks too.
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (this.getItemViewType(position) == 0) {
            if (convertView == null) {
                // A recycled view is reused as a header row because ListView recycles within a
                // view type.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.shop_header_row, (ViewGroup) null);
            }

            ((TextView)convertView.findViewById(R.id.magazine_title)).setText((String)this.getItem(position));
        } else {
            convertView = super.getView(position, convertView, parent);
        }

        return convertView;
    }

    /**
     * After this call, inflating a new header fails on the null context, so call it only once the
     * list is no longer drawn.
     */
    public final void clearContext() {
        this.context = null;
    }
}
