/*
 * Customizer for the preference dialog that sets its checkbox from state kept on the factory and
 * routes panel clicks and check changes back into that state.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.widget.CheckBox;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.DialogRegistrar;

final class PreferenceCheckboxInitializer implements DialogRegistrar {
    final DialogFactory factory;

    PreferenceCheckboxInitializer(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onDialogRegistered(MessageDialog dialog) {
        CheckBox dontShowCheckbox = (CheckBox) dialog.findViewById(R.id.preference_checkbox);
        // Null means no change has been recorded on this factory yet, so the saved tooltip
        // preference decides; otherwise the remembered value is auto-unboxed and restored.
        if (this.factory.checkboxState == null) {
            dontShowCheckbox.setChecked(TooltipPrefs.anyTooltipShown());
        } else {
            dontShowCheckbox.setChecked(this.factory.checkboxState);
        }
        dialog.findViewById(R.id.preference_checkbox_panel).setOnClickListener(
                new PreferenceCheckBoxClickListener(this, dontShowCheckbox));
        dialog.findViewById(R.id.preference_checkbox).setOnClickListener(new EmptyClickListener(this));
        // Attached after the initial setChecked so that restoring the state does not fire it.
        dontShowCheckbox
                .setOnCheckedChangeListener(new PreferenceCheckedChangeListener(this, dontShowCheckbox));
    }
}
