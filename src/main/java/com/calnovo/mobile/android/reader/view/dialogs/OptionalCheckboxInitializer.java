/*
 * Fills the checkbox body of an optional dialog after its views are bound. It inflates the chosen
 * layout into the stub, sets the web text when that layout is the web body, and links the checkbox
 * to the tooltip preference.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.DialogRegistrar;

/**
 * Inflates the optional body of the dialog and wires up its "don't show" checkbox.
 */
final class OptionalCheckboxInitializer implements DialogRegistrar {
    final DialogFactory factory;
    final int checkboxMessage;
    final String message;

    OptionalCheckboxInitializer(DialogFactory factory, int checkboxMessage, String message) {
        this.factory = factory;
        this.checkboxMessage = checkboxMessage;
        this.message = message;
    }

    @Override
    public final void onDialogRegistered(MessageDialog dialog) {
        ViewStub stub = (ViewStub) dialog.findViewById(R.id.show_again);
        // checkboxMessage holds a layout resource; inflate replaces the stub in the view tree, so
        // this can run only once per bound tree.
        stub.setLayoutResource(this.checkboxMessage);
        stub.inflate();
        if (this.checkboxMessage == R.layout.dialog_optional_body_web) {
            ((TextView) dialog.findViewById(R.id.optional_body_web)).setText(this.message);
        }

        CheckBox dontShowCheckbox = (CheckBox) dialog.findViewById(R.id.dont_show_checkbox);
        // Checked when no tooltip has been shown, and set before the change listener is attached
        // so this initial state does not write the preference.
        dontShowCheckbox.setChecked(!TooltipPrefs.anyTooltipShown());
        dontShowCheckbox.setOnClickListener(new NoOpClickListener(this));

        ((LinearLayout) dialog.findViewById(R.id.dialog_optional_checkbox_panel))
                .setOnClickListener(new CheckBoxToggleListener(this, dontShowCheckbox));

        dontShowCheckbox.setOnCheckedChangeListener(new PreferenceCheckedListener(this));
    }
}
