package com.calnovo.mobile.android.reader.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SelectableCategoryAdapter
    extends ArrayAdapter<ShopPriceInfo>
    implements View.OnClickListener {

  /**
   * Used as a set of selected category IDs. Its values are always true.
   */
  private HashMap<String, Boolean> selectedIds = new HashMap<>();
  private List<ShopPriceInfo> items;

  public SelectableCategoryAdapter (Context context, int textViewResourceId, List<ShopPriceInfo> items) {
    super(context, R.layout.simple_multiple_choice, items);
    this.items = items;
  }

  // This method runs everytime the category list is shown or updated.
  @Override
  public final View getView (int position, View convertView, ViewGroup parent) {
    CategoryViewHolder viewHolder;
    // Take care of recycling issued views.
    if (convertView == null) {
      LayoutInflater vi = LayoutInflater.from(getContext());
      convertView = vi.inflate(R.layout.simple_multiple_choice, null);
      // Keep a holder on the view for later reuse.
      viewHolder = new CategoryViewHolder();
      viewHolder.title = (TextView) convertView.findViewById(R.id.label);
      viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (CategoryViewHolder) convertView.getTag();
    }
    // Sink in the data and display the combination according to the
    // supplied ID.
    viewHolder.title.setText(items.get(position).getDisplayName());
    viewHolder.checkBox.setChecked(selectedIds.containsKey(items.get(position).getId()));
    // The row position is stored on the checkbox so onClick can map the click back to an item.
    viewHolder.checkBox.setTag(position);
    viewHolder.checkBox.setOnClickListener(this);
    return convertView;
  }

  public final void toggleSelection (int position) {
    // Out-of-range positions are ignored.
    if (position < 0 || position >= items.size()) return;
    ShopPriceInfo category = items.get(position);
    if (selectedIds.containsKey(category.getId())) {
      selectedIds.remove(category.getId());
    } else {
      selectedIds.put(category.getId(), true);
    }
    notifyDataSetChanged();
  }

  /**
   * Inits the internal selectedIds map from a semicolon-separated list of
   * IDs. IDs that match no item are skipped.
   *
   * @param params the serialized selection.
   */
  public final void restoreSelection (String params) {
    selectedIds.clear();
    // Null params throws. "a;;b" yields "a", "" and "b"; the empty part is skipped, and split
    // drops a trailing empty part.
    String[] catIds = params.split(";");
    search_items: for (String string: catIds) {
      if (string != null && string.length() > 0) {
        for (ShopPriceInfo categoryObj: items) {
          if (categoryObj.getId() != null
              && categoryObj.getId().equals(string)) {
            selectedIds.put(string, true);
            // Stop scanning items once the ID has matched.
            continue search_items;
          }
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Creates a semicolon-separated String representation of this selection.
   * The return value can be passed into restoreSelection() to recreate
   * this selection later on.
   *
   * @return a String containing the selected category IDs.
   */
  public final String serializeSelection () {
    String selectedIdsString = "";
    // Order follows HashMap iteration, not list order: {a, b} gives "a;b;" or "b;a;", and no
    // selection gives "". IDs containing ';' do not round-trip.
    Iterator<String> i = selectedIds.keySet().iterator();
    while (i.hasNext()) {
      final String id = i.next();
      selectedIdsString += id + ";";
    }
    return selectedIdsString;
  }

  @Override
  public final void onClick (View v) {
    toggleSelection((Integer) v.getTag());
  }
}
