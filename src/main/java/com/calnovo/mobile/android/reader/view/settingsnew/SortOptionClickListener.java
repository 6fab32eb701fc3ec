/*
 * Runs when the OK button is pressed. It reads the checked row of the owning SortOptionsDialog's
 * sort_options list and stores a home screen value through SettingsPrefs. Rows 1 and 2 store 2 and
 * 1, so row order and stored value differ. With no row checked, or a row beyond 2, nothing is
 * saved.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.DialogInterface;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class SortOptionClickListener implements DialogInterface.OnClickListener {
    
    final SortOptionsDialog owner;    
    
    SortOptionClickListener(SortOptionsDialog owner) {
        this.owner = owner;
    }
    
    
    @Override
    public final void onClick(DialogInterface di, int i) {

        int position = ((ListView) this.owner.dialog.findViewById(R.id.sort_options)).getCheckedItemPosition();

        if (position != ListView.INVALID_POSITION) {
            switch (position) {
                case 0: {
                    SettingsPrefs.setHomeScreen(0);
                    break;
                }
                case 1: {
                    SettingsPrefs.setHomeScreen(2);
                    break;
                }
                case 2: {
                    SettingsPrefs.setHomeScreen(1);
                    break;
                }
            }
        }

    }

}
