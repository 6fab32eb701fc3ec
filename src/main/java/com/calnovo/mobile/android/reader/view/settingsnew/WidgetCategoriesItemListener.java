/*
 * After each tap, tells the list's adapter that its data changed, so rows redraw with the updated
 * check state. The cast requires the adapter to be an ArrayAdapter.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class WidgetCategoriesItemListener
implements AdapterView.OnItemClickListener {


    final WidgetCategoriesDialog owner;


    WidgetCategoriesItemListener(final WidgetCategoriesDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onItemClick(final AdapterView parent, final View view,
                                  final int position, final long id) {
        ((ArrayAdapter) parent.getAdapter()).notifyDataSetChanged();
    }


}
