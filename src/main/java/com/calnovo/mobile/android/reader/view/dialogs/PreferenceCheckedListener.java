/*
 * Writes the optional-dialog checkbox to the tooltip preference inverted: checking it calls
 * setAllTooltips(false), and unchecking it calls setAllTooltips(true).
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.widget.CompoundButton;

final class PreferenceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OptionalCheckboxInitializer parent;

    PreferenceCheckedListener(OptionalCheckboxInitializer parent) {
        this.parent = parent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TooltipPrefs.setAllTooltips(!isChecked);
    }
}
