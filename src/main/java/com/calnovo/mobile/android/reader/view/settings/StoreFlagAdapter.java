package com.calnovo.mobile.android.reader.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.api.model.Newsstand;

import java.util.HashMap;
import java.util.List;

/**
 * Newsstand list with a flag and a radio on each row. Stores without a known flag are dropped at
 * construction.
 */
public class StoreFlagAdapter
    extends ArrayAdapter<Newsstand> {

  private static final String TAG = StoreFlagAdapter.class.getSimpleName();

  private HashMap<String, Integer> flagResources;

  /**
   * Only the row at this position shows its radio checked.
   */
  private int selectedPosition;

  public StoreFlagAdapter (Context context, int textViewResourceId, List<Newsstand> stores, int selectedStore) {
    super(context, android.R.layout.simple_list_item_1, stores);
    // Populate the flag resources.
    if (flagResources == null) {
      flagResources = new HashMap<>();
      // Keys are newsstand IDs, and several IDs share one image.
      flagResources.put("244722203", 2130837637);
      flagResources.put("244722205", 2130837638);
      flagResources.put("ns180171", 2130837639);
      flagResources.put("ns71003", 2130837639);
      flagResources.put("244722206", 2130837640);
      flagResources.put("244722207", 2130837641);
      flagResources.put("283402695", 2130837641);
      flagResources.put("326501446", 2130837642);
      flagResources.put("329891086", 2130837642);
      flagResources.put("244722208", 2130837643);
      flagResources.put("244722213", 2130837644);
      flagResources.put("94070111", 2130837645);
      flagResources.put("244722225", 2130837646);
      flagResources.put("244722226", 2130837646);
      flagResources.put("112493581", 2130837647);
      flagResources.put("244722212", 2130837648);
      flagResources.put("244722230", 2130837649);
      flagResources.put("244722214", 2130837650);
      flagResources.put("ns71001", 2130837651);
      flagResources.put("244722215", 2130837652);
      flagResources.put("244722216", 2130837653);
      flagResources.put("ns180131", 2130837654);
      flagResources.put("244722218", 2130837655);
      flagResources.put("ns180101", 2130837656);
      flagResources.put("94069705", 2130837657);
      flagResources.put("244722220", 2130837658);
      flagResources.put("ns180123", 2130837659);
      flagResources.put("244722224", 2130837660);
      flagResources.put("94070104", 2130837661);
      flagResources.put("ns180133", 2130837662);
      flagResources.put("96033131", 2130837663);
      flagResources.put("244722231", 2130837664);
      flagResources.put("ns180071", 2130837665);
    }
    // Drop stores that have no flag.
    for (int i = 0; i < getCount(); i++) {
      // After a removal, i steps back because the next store shifts into slot i. With [A, B, C]
      // and B unflagged, B is removed at i=1 and C is then checked at i=1.
      if (!flagResources.containsKey(getItem(i).getId())) {
        remove(getItem(i));
        i --;
      }
    }
    this.selectedPosition = selectedStore;
  }

  @Override
  public View getView (int position, View convertView, ViewGroup parent) {
    StoreFlagViewHolder viewHolder;
    // Process recycled view.
    if (convertView == null) {
      LayoutInflater vi = LayoutInflater.from(getContext());
      convertView = vi.inflate(2130903050, null);
      // Cache view references.
      viewHolder = new StoreFlagViewHolder();
      viewHolder.title = (TextView) convertView.findViewById(2131230785);
      viewHolder.flagImage = (ImageView) convertView.findViewById(2131230784);
      viewHolder.radioButton = (RadioButton) convertView.findViewById(2131230786);
      convertView.setTag(viewHolder);
    } else {
      // View is recycled, so restore refs.
      viewHolder = (StoreFlagViewHolder) convertView.getTag();
    }
    // Sink in the data.
    viewHolder.title.setText(getItem(position).getDisplayName());
    viewHolder.flagImage.setBackgroundResource(flagResources.get(getItem(position).getId()));
    final String id = getItem(position).getId();
    if (id != null && flagResources.containsKey(id)) {
      viewHolder.flagImage.setBackgroundResource(flagResources.get(id));
    } else {
      String tag = TAG;
      String message = "There is no flag for NewsStand id = " + id + ".";
    }
    // Recycled rows are reset too, so an old checked state never carries over.
    viewHolder.radioButton.setChecked(selectedPosition == position);
    return convertView;
  }

  /**
   * Stores the position only. Rows use it on their next getView.
   */
  public final void setSelectedPosition (int pos) {
    selectedPosition = pos;
  }
}
