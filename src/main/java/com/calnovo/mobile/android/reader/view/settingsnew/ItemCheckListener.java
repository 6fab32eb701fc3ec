/*
 * Marks the tapped row as checked in the list's own check state for SortOptionsDialog. The row is
 * always set, never toggled, so a tap can't clear it.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemCheckListener
implements AdapterView.OnItemClickListener {


    final SortOptionsDialog owner;


    ItemCheckListener(final SortOptionsDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onItemClick(final AdapterView parent, final View view,
                                  final int position, final long id) {

        // update the list items
        ListView lv = (ListView) parent;
        lv.setItemChecked(position, true);
    }


}
