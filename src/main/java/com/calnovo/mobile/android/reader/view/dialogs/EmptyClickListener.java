package com.calnovo.mobile.android.reader.view.dialogs;

import android.view.View;

/**
 * Click listener placed on the preference checkbox itself.
 */
final class EmptyClickListener implements android.view.View.OnClickListener{
    final PreferenceCheckboxInitializer parent;

    EmptyClickListener(PreferenceCheckboxInitializer parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        //click listener on the CheckBox itself does nothing because click listener on the panel catches it and toggles the CB
    }
}
