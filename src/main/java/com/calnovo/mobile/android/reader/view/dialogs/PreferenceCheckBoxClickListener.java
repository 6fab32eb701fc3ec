/*
 * Panel click handler for the preference dialog: records the flipped state on the factory, then
 * flips the checkbox.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.view.View;
import android.widget.CheckBox;

final class PreferenceCheckBoxClickListener implements android.view.View.OnClickListener {
    final PreferenceCheckboxInitializer parent;
    final CheckBox checkBox;

    PreferenceCheckBoxClickListener(PreferenceCheckboxInitializer parent, CheckBox checkBox) {
        this.parent = parent;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // An unchecked box stores true here and becomes checked on the next line; the resulting
        // checked-change event stores the same value again.
        this.parent.factory.checkboxState = Boolean.valueOf(!this.checkBox.isChecked());
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
