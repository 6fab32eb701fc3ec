/*
 * Joins several list adapters into one sectioned list in which every section starts with a divider
 * row. Each lookup walks the sections in order, subtracting each section's size (its item count
 * plus one divider) from the position until the position falls inside a section.
 * unregisterObserver only removes the observer from each section adapter; nothing here registers
 * one.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public final class CompositeAdapter {

    private final ArrayList sectionNames;

    /**
     * addSection appends to both lists together, so index i of each list describes the same
     * section.
     */
    private final ArrayList adapters;

    public CompositeAdapter() {
        sectionNames = new ArrayList();
        adapters = new ArrayList();
    }

    public final void addSection(String name, Adapter adapter) {
        sectionNames.add(name);
        adapters.add(adapter);
    }

    public final int getCount() {
        int total = 0;

        for (Adapter o : (ArrayList<Adapter>)adapters) {
            Adapter adapter = o;
            // The extra one counts the section's divider, so sections of 2 and 3 items give 3 + 4
            // = 7 rows.
            total += adapter.getCount() + 1;
        }

        return total;
    }

    public final void unregisterObserver(AdapterDataObserver observer) {
    	for (Adapter o : (ArrayList<Adapter>)adapters) {
    		Adapter adapter = o;
            adapter.unregisterDataSetObserver(observer);
        }
	}

	public final View getView(int position, View convertView, ViewGroup parent, ArrayAdapter titleAdapter) {
        View result = convertView;
        int sectionnum = 0;

        for (Adapter o : (ArrayList<Adapter>) adapters) {
        	Adapter adapter = o;
            int size = adapter.getCount() + 1;

            if (position == 0) {
            	// The divider view comes from titleAdapter at the section index, not from
            	// sectionNames, so titleAdapter needs an entry for each section.
            	result = titleAdapter.getView(sectionnum, convertView, parent); // divider
            	break;
            }

            if (position < size) {
                result = adapter.getView(position - 1, convertView, parent);
                break;
            }

            position -= size;
            sectionnum++;
        }

        // A position past the last row matches nothing and returns convertView unchanged.
        return result;
    }

	public final Object getItem(int position) {
        Object result = null;
        int section = 0;
        while (section < adapters.size()) {
            Adapter adapter = (Adapter) adapters.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                result = sectionNames.get(section); // divider
                break;
            }

            if (position < size) {
                result = adapter.getItem(position - 1);
                break;
            }

            ++section;
            // Example with sections of 2 and 3 items: position 4 misses the first section (size
            // 3), becomes 1 in the second and returns its item 0; position 3 becomes 0 there and
            // returns the second section's name.
            position -= size;
        }

        return result;
    }

	public final int getItemViewType(int position) {
        int result = -1;
        int section = 0;
        while (section < adapters.size()) {
            Adapter adapter = (Adapter) adapters.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                result = 0; // divider
                break;
            }

            if (position < size) {
                result = 1;
                break;
            }

            ++section;
            position -= size;
        }

        // Returns 0 for divider rows, 1 for item rows and -1 past the end.
        return result;
    }

	public final ArrayList getAdapters() {
		return adapters;
	}

}
