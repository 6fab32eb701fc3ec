/*
 * Click handler for the panel around an optional-dialog checkbox: each click flips the checkbox,
 * which in turn fires whatever checked-change listener the checkbox has.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener implements android.view.View.OnClickListener {
    final OptionalCheckboxInitializer parent;
    final CheckBox checkBox;

    CheckBoxToggleListener(OptionalCheckboxInitializer parent, CheckBox checkBox) {
        this.parent = parent;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
