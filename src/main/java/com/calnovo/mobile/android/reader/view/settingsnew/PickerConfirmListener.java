/*
 * On OK in the newsstand picker, switches to the checked newsstand unless it is the one already
 * current.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.Newsstand;

final class PickerConfirmListener implements DialogInterface.OnClickListener {
	final NewsstandPickerDialog picker;

	PickerConfirmListener(NewsstandPickerDialog newsstandpickerdialog) {
		super();
		picker = newsstandpickerdialog;
	}

    public final void onClick(DialogInterface dialog, int whichButton) {
        ListView listView = (ListView)picker.dialog.findViewById(R.id.list_view);
        int checked = listView.getCheckedItemPosition();
        // When nothing is checked, the position is INVALID_POSITION and the switch is skipped.
        // Comparing with getSelectedIndex skips the current row. If the current id is not in the
        // list, that index is 0, so confirming row 0 also changes nothing.
        if(checked != ListView.INVALID_POSITION && checked != NewsstandPickerDialog.getSelectedIndex(listView)) {
            Newsstand selectedNewsstand = (Newsstand)listView.getItemAtPosition(checked);
            if(selectedNewsstand != null) {
                NewsstandPickerDialog.selectNewsstand(selectedNewsstand);
            }
        }
    }

}
