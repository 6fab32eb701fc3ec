package com.calnovo.mobile.android.reader.view.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.calnovo.mobile.android.reader.R;

/**
 * Stores the state of the dialog's tooltip checkbox for all tooltips and cancels the dialog.
 */
final class TooltipCheckboxClickListener implements DialogInterface.OnClickListener {
    public TooltipCheckboxClickListener() {

    }

    /**
     * OnClickListener method.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only a Dialog has a view to read; any other DialogInterface is cancelled without
        // touching preferences.
        if (!(dialog instanceof Dialog)) {
            dialog.cancel();
        } else {

            // The dialog layout must contain R.id.preference_checkbox, otherwise this is null and isChecked
            // throws.
            CheckBox checkBoxView = ((CheckBox) ((Dialog) dialog).findViewById(R.id.preference_checkbox));

            TooltipPrefs.setAllTooltips(checkBoxView.isChecked());
            dialog.cancel();
        }
    }
}
