/*
 * Suggestion list for the search autocomplete field that keeps its own ArrayList of ShopEntity
 * items next to ArrayAdapter's storage. The add, addAll and clear overrides update both, and
 * getView draws rows from the own list. SuggestionFilter and SearchEditorActionListener read that
 * list through the items field or getItems.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

import java.util.ArrayList;
import java.util.Collection;

public final class SearchSuggestionAdapter extends ArrayAdapter implements Filterable {
    /**
     * Source for getView, so it must change together with the superclass data.
     */
    ArrayList items;
    int itemLayoutId;
    SuggestionFilter filter;

    @Override
    public final void add(Object item) {
        ShopEntity entity = (ShopEntity)item;
        this.items.add(entity);
        super.add(item);
    }

    public SearchSuggestionAdapter(Context context, int resource) {
        super(context, R.layout.search_suggestion_row);
        this.items = new ArrayList();
        this.itemLayoutId = R.layout.search_suggestion_row;
    }

    @Override
    public final Filter getFilter() {
        // Built on first request and reused after that.
        if(this.filter == null) {
            this.filter = new SuggestionFilter(this);
        }

        return this.filter;
    }

    @Override
    public final void addAll(Collection collection) {
        // The collection must be an ArrayList, or the cast throws ClassCastException. It becomes
        // the items list itself, so later add and clear calls also change the caller's list.
        this.items = (ArrayList)collection;
        super.addAll(collection);
    }

    @Override
    public final void clear() {
        this.items.clear();
        super.clear();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView)convertView;
        if(label == null) {
            label = (TextView)LayoutInflater.from(this.getContext()).inflate(this.itemLayoutId, null);
        }

        // A position past the own list leaves the row's previous text and tag in place.
        if(position < this.items.size()) {
            label.setText(((ShopEntity)this.items.get(position)).getDisplayName());
            label.setTag(this.items.get(position));
        }

        return label;
    }

    public final ArrayList getItems() {
        return this.items;
    }
}
