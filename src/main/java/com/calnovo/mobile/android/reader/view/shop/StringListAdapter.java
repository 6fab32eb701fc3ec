/*
 * Adapter that draws a list of strings in number_row rows and gives one selected position a
 * highlight background. getCount and getItem guard against a null list and out-of-range positions,
 * while getView reads the list directly.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

import java.util.List;

public final class StringListAdapter extends ArrayAdapter {
    List items;
    /**
     * -1 means no row is highlighted.
     */
    int selectedPosition;
    int layoutId;

    @Override
    public final Object getItem(int position) {
        return this.items != null && position >= 0 && position < this.items.size()?(String)this.items.get(position):null;
    }

    public StringListAdapter(Context context, int resource, List items) {
        super(context, R.layout.number_row, items);
        this.selectedPosition = -1;
        this.layoutId = -1;
        this.layoutId = R.layout.number_row;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items == null?0:this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String text = (String)this.items.get(position);
        StringRowHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
            holder = new StringRowHolder();
            holder.label = (TextView)convertView.findViewById(R.id.magazine_title);
            convertView.setTag(holder);
        } else {
            holder = (StringRowHolder)convertView.getTag();
        }

        holder.label.setText(text);
        // Recycled holders are rebound to their new position on every call.
        holder.position = position;
        // Every row sets its background here, so a recycled row never keeps the highlight of its
        // old position.
        if(this.selectedPosition == position) {
            holder.label.setBackgroundResource(R.drawable.menu_over);
        } else {
            holder.label.setBackgroundDrawable(null);
        }

        return convertView;
    }

    /**
     * Stores the value only; visible rows change their highlight the next time getView runs for
     * them.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
