/*
 * On each showing of the feedback dialog, attaches the send listeners to the OK button and the
 * password field, then opens the keyboard for the focused view. It works on owner.dialog, the
 * cached instance, rather than on the interface passed in.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.calnovo.mobile.android.reader.R;

final class FeedbackShowListener
implements DialogInterface.OnShowListener {


    final FeedbackDialog owner;


    FeedbackShowListener(final FeedbackDialog newOwner) {
        owner = newOwner;
    }


    @Override
    public final void onShow(final DialogInterface dialog) {
        // show soft keyboard when the dialog shows
        Button okButton = owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        EditText passwordField = (EditText) owner.dialog.findViewById(R.id.send_field_password);
        passwordField.setOnEditorActionListener(owner.editorActionListener);
        // Setting the button's own click listener overrides the dialog's default close-on-click,
        // so the form stays open while the result is pending.
        okButton.setOnClickListener(owner.sendClickListener);

        View focus = owner.dialog.getWindow().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) owner.dialog.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, 0);
        }
    }


}
