/*
 * Moves the newsstand picker's check to the tapped row; nothing is saved until
 * PickerConfirmListener runs on OK.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class PickerItemClickListener implements AdapterView.OnItemClickListener {

    final NewsstandPickerDialog picker;
    
    PickerItemClickListener(NewsstandPickerDialog newsstandpickerdialog) {
        super();
        picker = newsstandpickerdialog;
    }

    /**
     * NewsstandAdapter draws each radio from getCheckedItemPosition, so rows show this check when
     * they are bound.
     */
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ((ListView)parent).setItemChecked(position, true);
    }

}
