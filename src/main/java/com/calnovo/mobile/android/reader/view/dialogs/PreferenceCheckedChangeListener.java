/*
 * Keeps the factory's checkboxState equal to the preference checkbox each time it changes, so a
 * later build of that dialog restores it.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class PreferenceCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final PreferenceCheckboxInitializer parent;
    final CheckBox checkBox;

    PreferenceCheckedChangeListener(PreferenceCheckboxInitializer parent, CheckBox checkBox) {
        this.parent = parent;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.parent.factory.checkboxState = Boolean.valueOf(isChecked);
        // The box already has this state, and CompoundButton notifies only on an actual change, so
        // this call does not recurse.
        this.checkBox.setChecked(isChecked);
    }
}
