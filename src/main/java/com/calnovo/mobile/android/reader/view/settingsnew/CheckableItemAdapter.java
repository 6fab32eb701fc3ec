/*
 * Lists ShopPriceInfo items as checkbox rows for WidgetCategoriesDialog. The ListView owns the
 * checked state, and each row only mirrors it.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import java.util.ArrayList;
import java.util.List;

final class CheckableItemAdapter extends ArrayAdapter {

	final WidgetCategoriesDialog owner;
	
	public CheckableItemAdapter(WidgetCategoriesDialog dialog, Context context, int resource, List objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		owner = dialog;
	}

	/**
	 * Reuses a recycled row and its holder when one is passed in; otherwise it inflates the row
	 * and caches its views in a holder stored as the tag.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CheckableItemHolder holder;
		View v = null;
		if(convertView == null) {
			 LayoutInflater inflater = LayoutInflater
				.from(getContext());
			v = inflater.inflate(R.layout.widget_category_item, null);
			holder = new CheckableItemHolder(this);
			holder.label = (TextView)v.findViewById(R.id.label);
			holder.checkBox = (CheckBox)v.findViewById(R.id.checkbox);
			v.setTag(holder);
		} else {
			holder = (CheckableItemHolder)convertView.getTag();
			v = convertView;
		}
		ShopPriceInfo item = (ShopPriceInfo)getItem(position);
		holder.label.setText(item.getDisplayName());
		
		// Parent must be a ListView in a multiple-choice mode. The box shows the list's state for
		// this position, and SparseBooleanArray.get returns false for positions never checked.
		SparseBooleanArray checked = ((ListView)(parent)).getCheckedItemPositions();
		holder.checkBox.setChecked(checked.get(position));
		return v;
	}
	
	/**
	 * Copies the adapter's current items, in order, into a new list.
	 */
	public final List getItems() {
		List result = new ArrayList();
		for(int i = 0; i < getCount(); i++) {
			result.add(getItem(i));
		}
		return result;
	}
	
}
