/*
 * Adapts Newsstand stores for a picker list in which each row shows the store name, a flag image
 * and a radio button. The constructor builds a table from store id to flag drawable and removes
 * every store whose id is missing from it, so only stores with a flag are shown. getView binds
 * rows through StoreFlagViewHolder and checks the radio button of the one row whose position
 * equals selectedPosition, which setSelectedPosition changes without redrawing.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.Newsstand;

import java.util.HashMap;
import java.util.List;

public class StoreFlagAdapter
    extends ArrayAdapter<Newsstand> {

  private static final String TAG = StoreFlagAdapter.class.getSimpleName();

  /**
   * Maps a store id to a flag drawable resource; several ids can share one drawable.
   */
  private HashMap<String, Integer> flagResources;

  /**
   * Index of the checked row, counted after the stores without a flag have been removed.
   */
  private int selectedPosition;

  public StoreFlagAdapter (Context context, int textViewResourceId, List<Newsstand> stores, int selectedStore) {
    // getView inflates its own row layout rather than the resource passed here.
    super(context, android.R.layout.simple_list_item_1, stores);
    // Populate the flag resources.
    if (flagResources == null) {
      flagResources = new HashMap<>();
      flagResources.put("244722203", R.drawable.ar_flag);
      flagResources.put("244722205", R.drawable.au_flag);
      flagResources.put("ns180171", R.drawable.be_flag);
      flagResources.put("ns71003", R.drawable.be_flag);
      flagResources.put("244722206", R.drawable.br_flag);
      flagResources.put("244722207", R.drawable.ca_flag);
      flagResources.put("283402695", R.drawable.ca_flag);
      flagResources.put("326501446", R.drawable.ch_flag);
      flagResources.put("329891086", R.drawable.ch_flag);
      flagResources.put("244722208", R.drawable.cn_flag);
      flagResources.put("244722213", R.drawable.de_flag);
      flagResources.put("94070111", R.drawable.dk_flag);
      flagResources.put("244722225", R.drawable.ed_flag);
      flagResources.put("244722226", R.drawable.ed_flag);
      flagResources.put("112493581", R.drawable.fi_flag);
      flagResources.put("244722212", R.drawable.fr_flag);
      flagResources.put("244722230", R.drawable.gb_flag);
      flagResources.put("244722214", R.drawable.hk_flag);
      flagResources.put("ns71001", R.drawable.in_flag);
      flagResources.put("244722215", R.drawable.it_flag);
      flagResources.put("244722216", R.drawable.jp_flag);
      flagResources.put("ns180131", R.drawable.kr_flag);
      flagResources.put("244722218", R.drawable.mx_flag);
      flagResources.put("ns180101", R.drawable.nl_flag);
      flagResources.put("94069705", R.drawable.no_flag);
      flagResources.put("244722220", R.drawable.nz_flag);
      flagResources.put("ns180123", R.drawable.pt_flag);
      flagResources.put("244722224", R.drawable.ru_flag);
      flagResources.put("94070104", R.drawable.se_flag);
      flagResources.put("ns180133", R.drawable.sg_flag);
      flagResources.put("96033131", R.drawable.tw_flag);
      flagResources.put("244722231", R.drawable.us_flag);
      flagResources.put("ns180071", R.drawable.za_flag);
    }
    // Drop stores that have no flag.
    for (int i = 0; i < getCount(); i++) {
      // Stores are removed through the adapter while the loop scans by index.
      if (!flagResources.containsKey(getItem(i).getId())) {
        remove(getItem(i));
        // Stepping back re-checks the index that the next store slid into: for [A, B] with A
        // unflagged, removing A at i = 0 moves B to 0, and i returns to 0 so B is tested.
        i --;
      }
    }
    // Kept as given, so the caller must pass an index into the filtered list.
    this.selectedPosition = selectedStore;
  }

  @Override
  public View getView (int position, View convertView, ViewGroup parent) {
    StoreFlagViewHolder viewHolder;
    // Process recycled view.
    if (convertView == null) {
      LayoutInflater vi = LayoutInflater.from(getContext());
      convertView = vi.inflate(R.layout.newsstand_picker_item, null);
      // Cache view references.
      viewHolder = new StoreFlagViewHolder();
      viewHolder.title = (TextView) convertView.findViewById(R.id.newsstand_label);
      viewHolder.flagImage = (ImageView) convertView.findViewById(R.id.flag);
      viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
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
    }
    // Every bound row is checked or unchecked here, so a recycled row never keeps an old check.
    viewHolder.radioButton.setChecked(selectedPosition == position);
    return convertView;
  }

  /**
   * Only stores the index; rows show it the next time getView binds them.
   */
  public final void setSelectedPosition (int pos) {
    selectedPosition = pos;
  }
}
