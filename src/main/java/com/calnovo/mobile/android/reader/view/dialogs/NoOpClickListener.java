package com.calnovo.mobile.android.reader.view.dialogs;

import android.view.View;

/**
 * Click listener placed on the checkbox of the optional-checkbox dialog.
 */
final class NoOpClickListener implements android.view.View.OnClickListener {
    final OptionalCheckboxInitializer parent;

    NoOpClickListener(OptionalCheckboxInitializer parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        //click listener on the CheckBox itself does nothing
        //because click listener on the panel catches it and
        //toggles the CB
    }
}
