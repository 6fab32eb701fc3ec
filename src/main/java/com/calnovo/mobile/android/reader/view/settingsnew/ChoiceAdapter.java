/*
 * Drives a list of home-screen choices, each row showing an icon, a title and a radio button. The
 * row count is fixed at construction: three when a user is logged in, otherwise two, so the
 * library row exists only for logged-in users. getView reuses rows through a ChoiceViewHolder
 * stored as the view tag. It then decides which radio is on from the list's checked position or,
 * when nothing is checked yet, from the saved home-screen setting.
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
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class ChoiceAdapter
extends ArrayAdapter {


    private int count;


    public ChoiceAdapter(final Context context, final int resource) {
        super(context, android.R.layout.simple_list_item_1);
        // configure number of items
        SessionManager session = SessionManager.getInstance();
        // Read only once here, so a later login or logout doesn't change this adapter's row count.
        count = session.hasCurrentUser() ? 3 : 2;
    }


    @Override
    public final int getCount() {
        return count;
    }


    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ChoiceViewHolder holder;

        // load or retrieve view elements
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_choice, null);
            // create a holder of those elements for future use
            holder = new ChoiceViewHolder(this);
            holder.imageView = (ImageView) view.findViewById(R.id.alarm_icon);
            holder.titleView = (TextView) view.findViewById(R.id.alarm_name);
            holder.radioButton = (RadioButton) view.findViewById(R.id.radio_btn);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) view.getTag();
        }

        // fill in the data button
        switch (position) {
        case 0:
            holder.imageView.setImageResource(R.drawable.shop);
            holder.titleView.setText(R.string.settings_newsstand_dialog_store);
            break;
        case 1:
            holder.imageView.setImageResource(R.drawable.me_plus_show);
            holder.titleView.setText(R.string.populistomenu_lastissue);
            break;
        case 2:
            holder.imageView.setImageResource(R.drawable.me_library_show);
            holder.titleView.setText(R.string.populistomenu_library);
            break;
        }

        // show the appropriate radio button contextually
        ListView listview = (ListView) parent;
        // The parent is cast to ListView, so this adapter works only inside a ListView.
        int checked = listview.getCheckedItemPosition();

        // nothing checked yet: fall back to the saved home screen setting
        if (checked == ListView.INVALID_POSITION) {
            int setting = SettingsPrefs.getHomeScreen();
            // The saved setting is remapped rather than used as a row: 0 stays 0, 1 selects row 2
            // (library) and 2 selects row 1. Any other value leaves checked at INVALID_POSITION,
            // so no radio is on.
            switch (setting) {
            case 0:
                checked = 0;
                break;
            case 1:
                checked = 2;
                break;
            case 2:
                checked = 1;
                break;
            }
        }
        holder.radioButton.setChecked(position == checked);

        return view;
    }


}
