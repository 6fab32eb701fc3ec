/*
 * Presents several named section adapters as one list. Each addSection call records the name in an
 * ArrayAdapter of section titles, appends the adapter to a CompositeAdapter that answers position
 * and view-type queries, and registers a shared observer so section changes refresh this adapter.
 * After release drops the references, the position and section methods fail with
 * NullPointerException.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;

import java.util.ArrayList;

public class SectionedListAdapter extends BaseAdapter {
    private AdapterDataObserver dataObserver;
    private ArrayAdapter listAdapter;
    private CompositeAdapter sections = new CompositeAdapter();
    private int layoutOverride = -1;

    public SectionedListAdapter(Context context) {
        // The row layout is chosen here once, while layoutOverride still holds -1, so screen size
        // decides it.
        listAdapter = new ArrayAdapter(context, getRowLayoutId());
        dataObserver = new AdapterDataObserver(this);
    }

    public final void release() {
        sections.unregisterObserver(dataObserver);
        dataObserver = null;
        sections = null;
        listAdapter = null;
    }

    protected int getRowLayoutId() {
        if (layoutOverride >= 0) {
            return layoutOverride;
        }

        boolean isGridViewDisplay = DeviceInfo.isLargeScreen();

        return isGridViewDisplay ? R.layout.library_gridview_header : R.layout.library_listview_header;
    }

    public final void addSection(String name, Adapter adapter) {
        listAdapter.add(name);
        sections.addSection(name, adapter);
        adapter.registerDataSetObserver(dataObserver);
    }

    public Object getItem(int position) {
        return sections.getItem(position);
    }

    public int getCount() {
        return sections.getCount();
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return sections.getItemViewType(position);
    }

    /**
     * Positions of view type 0 are not selectable; every other type is.
     */
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return sections.getView(position, convertView, parent, listAdapter);
    }

    /**
     * Ids are just positions, so they shift when sections change.
     */
    public long getItemId(int position) {
        return position;
    }

    public final ArrayList getSections() {
        return sections.getAdapters();
    }
}
