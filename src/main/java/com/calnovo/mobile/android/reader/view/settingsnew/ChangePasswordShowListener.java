/*
 * Wires up the change-password dialog after it appears. OK, and Done in the confirm field, both
 * call submit; the visibility checkbox toggles how passwords are shown; and the keyboard is opened
 * for the focused field.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calnovo.mobile.android.reader.R;

final class ChangePasswordShowListener implements DialogInterface.OnShowListener {
	final ChangePasswordDialog dialog;

	ChangePasswordShowListener(ChangePasswordDialog changepassworddialog) {
		super();
		dialog = changepassworddialog;
	}

    public final void onShow(DialogInterface dialogInterface) {
        // Buttons exist only once the dialog is shown, so this runs here. Setting a View listener
        // takes OK away from AlertDialog's automatic dismiss, leaving closing to
        // DialogMessageHandler on success.
        Button update = dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        update.setOnClickListener(dialog.submitListener);
        EditText passwordConfirmBox = (EditText)dialog.dialog.findViewById(R.id.confirm_password);
        passwordConfirmBox.setOnEditorActionListener(dialog.editorListener);
        CompoundButton passwordVisibilityCheck = (CompoundButton)dialog.dialog.findViewById(R.id.password_visibility);
        passwordVisibilityCheck.setOnCheckedChangeListener(dialog.checkedListener);
        // Resizing for the keyboard keeps the three fields and the checkbox reachable.
        dialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
        View v = dialog.dialog.getCurrentFocus();
        if(v != null) {
            InputMethodManager inputManager = (InputMethodManager)dialog.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(v, 0);
        }
    }

}
