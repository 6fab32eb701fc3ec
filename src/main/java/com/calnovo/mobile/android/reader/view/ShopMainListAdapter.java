/*
 * Wraps a ShopItemAdapter behind one header row. Position 0 is the title header, and each later
 * position p is item p - 1 of the wrapped adapter, so a list of 5 publications gives 6 rows.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.shop.ShopItemAdapter;

import java.util.List;

/**
 * The shop's tab list: a header row (view type 0) with the tab's title, then the tab's
 * publications (view type 1) as ShopItemAdapter draws them.
 */
final class ShopMainListAdapter extends BaseAdapter {
    private final Context context;
    private final String title;
    private final ShopItemAdapter items;

    ShopMainListAdapter(Context context, String title, List items) {
        this.context = context;
        this.title = title;
        this.items = new ShopItemAdapter(context, R.layout.shop_item_row, items);
    }

    @Override
    public final int getCount() {
        // One extra row holds the header, so an empty list still shows the title.
        return this.items.getCount() + 1;
    }

    @Override
    public final Object getItem(int position) {
        return position == 0 ? this.title : this.items.getItem(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types keep ListView from handing a publication row to the header slot, or the
        // other way round.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                // Only a header view is reused here, since position 0 is the only position with
                // view type 0.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.shop_tab_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tabLabel)).setText(this.title);
            return convertView;
        }
        return this.items.getView(position - 1, convertView, parent);
    }
}
