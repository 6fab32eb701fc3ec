/*
 * Finishes wiring the alternate-password dialog once it is on screen. Done in the confirm field
 * and the positive button both lead to submit, and the soft keyboard is opened for whichever field
 * has focus.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.calnovo.mobile.android.reader.R;

final class AlternatePasswordShowListener implements DialogInterface.OnShowListener {
	final AlternatePasswordDialog dialog;

	AlternatePasswordShowListener(AlternatePasswordDialog alternatepassworddialog) {
		super();
		dialog = alternatepassworddialog;
	}

    public final void onShow(DialogInterface dialogInterface) {
        EditText passwordConfirmBox = (EditText)dialog.dialog.findViewById(R.id.alternate_confirm_password);
        passwordConfirmBox.setOnEditorActionListener(dialog.editorListener);
        // getButton returns null until the dialog is shown, so this wiring has to happen in
        // onShow. Replacing the button's click listener stops AlertDialog from dismissing on OK.
        Button update = dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        update.setOnClickListener(dialog.submitListener);
        // Resizing the window for the keyboard keeps the fields visible.
        dialog.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
        View v = dialog.dialog.getWindow().getCurrentFocus();
        if(v != null) {
            InputMethodManager inputManager = (InputMethodManager)dialog.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(v, 0);
        }
    }

}
