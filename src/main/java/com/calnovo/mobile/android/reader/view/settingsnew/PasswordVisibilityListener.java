/*
 * Toggles whether the change-password dialog's three fields show their text, driven by the
 * visibility checkbox that ChangePasswordShowListener wires up.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.calnovo.mobile.android.reader.R;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final ChangePasswordDialog dialog;

	PasswordVisibilityListener(ChangePasswordDialog changepassworddialog) {
		super();
		dialog = changepassworddialog;
	}

    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        EditText oldPasswordBox = (EditText)dialog.dialog.findViewById(R.id.old_password);
        EditText newPasswordBox = (EditText)dialog.dialog.findViewById(R.id.new_password);
        EditText passwordConfirmBox = (EditText)dialog.dialog.findViewById(R.id.confirm_password);
        // Checked gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which is readable
        // text. Unchecked gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which is masked.
        // All three fields always get the same type.
        int inputType = checked ? 
                EditorInfo.TYPE_CLASS_TEXT | 
                EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                EditorInfo.TYPE_CLASS_TEXT |
                EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        // Field texts are kept; only the way they are displayed changes.
        oldPasswordBox.setInputType(inputType);
        newPasswordBox.setInputType(inputType);
        passwordConfirmBox.setInputType(inputType);
    }

}
