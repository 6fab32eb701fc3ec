/*
 * Shows newsstands in the picker dialog as rows with a name, a flag image and a radio button. The
 * constructor copies the given entries, fills a map from newsstand id to flag drawable, and drops
 * every entry whose id is not in that map, so each remaining row has a flag. getView reads the
 * ListView's single checked position to set each radio, so the selection lives in the list, not in
 * the adapter.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.Newsstand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class NewsstandAdapter extends ArrayAdapter {
    
    public NewsstandAdapter(Context context, int resource, List objects) {
        // Copying into a new ArrayList means the remove calls below change only this adapter's
        // list, not the caller's.
        super(context, android.R.layout.simple_list_item_1, new ArrayList(objects));
        // Keys are the ids returned by Newsstand.getId, and several ids share one drawable.
        if(flagResources == null) {
            flagResources = new HashMap();
            flagResources.put("244722203", new Integer(R.drawable.ar_flag));
            flagResources.put("244722205", new Integer(R.drawable.au_flag));
            flagResources.put("ns180171", new Integer(R.drawable.be_flag));
            flagResources.put("ns71003", new Integer(R.drawable.be_flag));
            flagResources.put("244722206", new Integer(R.drawable.br_flag));
            flagResources.put("244722207", new Integer(R.drawable.ca_flag));
            flagResources.put("283402695", new Integer(R.drawable.ca_flag));
            flagResources.put("326501446", new Integer(R.drawable.ch_flag));
            flagResources.put("329891086", new Integer(R.drawable.ch_flag));
            flagResources.put("244722208", new Integer(R.drawable.cn_flag));
            flagResources.put("244722213", new Integer(R.drawable.de_flag));
            flagResources.put("94070111", new Integer(R.drawable.dk_flag));
            flagResources.put("244722225", new Integer(R.drawable.ed_flag));
            flagResources.put("244722226", new Integer(R.drawable.ed_flag));
            flagResources.put("112493581", new Integer(R.drawable.fi_flag));
            flagResources.put("244722212", new Integer(R.drawable.fr_flag));
            flagResources.put("244722230", new Integer(R.drawable.gb_flag));
            flagResources.put("244722214", new Integer(R.drawable.hk_flag));
            flagResources.put("ns71001", new Integer(R.drawable.in_flag));
            flagResources.put("244722215", new Integer(R.drawable.it_flag));
            flagResources.put("244722216", new Integer(R.drawable.jp_flag));
            flagResources.put("ns180131", new Integer(R.drawable.kr_flag));
            flagResources.put("244722218", new Integer(R.drawable.mx_flag));
            flagResources.put("ns180101", new Integer(R.drawable.nl_flag));
            flagResources.put("94069705", new Integer(R.drawable.no_flag));
            flagResources.put("244722220", new Integer(R.drawable.nz_flag));
            flagResources.put("ns180123", new Integer(R.drawable.pt_flag));
            flagResources.put("244722224", new Integer(R.drawable.ru_flag));
            flagResources.put("94070104", new Integer(R.drawable.se_flag));
            flagResources.put("ns180133", new Integer(R.drawable.sg_flag));
            flagResources.put("96033131", new Integer(R.drawable.tw_flag));
            flagResources.put("244722231", new Integer(R.drawable.us_flag));
            flagResources.put("ns180071", new Integer(R.drawable.za_flag));
        }
        // Filters by index. After a remove, the next item shifts into slot i, so i-- re-checks
        // that slot. Example: with A known, B unknown and C known, B is removed at i=1, then i
        // goes to 0 and back to 1, which checks C.
        for(int i = 0; i < getCount(); i++) {
            Newsstand newsstand = (Newsstand)getItem(i);
            if(!flagResources.containsKey(newsstand.getId())) {
                remove(getItem(i));
                i--;
            }
        }
    }

    /**
     * Maps a newsstand id to an Integer drawable id; it is filled in the constructor and read by
     * getView.
     */
    private HashMap flagResources;
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NewsstandViewHolder holder;
        View v = null;
        if(convertView == null) {
             LayoutInflater inflater = LayoutInflater
                .from(getContext());
            v = inflater.inflate(R.layout.newsstand_picker_item, null);
            holder = new NewsstandViewHolder(this);
            holder.label = (TextView)v.findViewById(R.id.newsstand_label);
            holder.flag = (ImageView)v.findViewById(R.id.flag);
            holder.radio = (RadioButton)v.findViewById(R.id.radio_button);
            v.setTag(holder);
        } else {
            holder = (NewsstandViewHolder)convertView.getTag();
            v = convertView;
        }
        Newsstand newsstand = (Newsstand)getItem(position);
        holder.label.setText(newsstand.getDisplayName());
        // Every row's id is a map key, because the constructor removed all others.
        holder.flag.setImageResource(((Integer)flagResources.get(newsstand.getId())).intValue());
        
        if(newsstand.getId() != null && flagResources.containsKey(newsstand.getId())) {
        	holder.flag.setImageResource(((Integer)flagResources.get(newsstand.getId())).intValue());
        }
        // Parent must be a ListView. getCheckedItemPosition returns INVALID_POSITION when nothing
        // is checked, which leaves every radio clear.
        ListView listView = (ListView)parent;
        int checkedPosition = listView.getCheckedItemPosition();
        // Recycled rows are reset here too, since their radio may still show an earlier row's
        // state.
        holder.radio.setChecked(position == checkedPosition);
        return v;
    }

}
