/*
 * Builds the change-password dialog and submits its old, new and confirm fields. createDialog
 * inflates the layout, adds OK and Cancel without listeners, and attaches
 * ChangePasswordShowListener and a DialogMessageHandler bound to the dialog. That show listener
 * routes OK, Done and the visibility checkbox to the listener fields below. submit passes the
 * texts and the handler to AccountRegistrar.changePassword, hides the keyboard and shows the owner
 * activity's loading dialog, which DialogMessageHandler dismisses when it handles a reply.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;

public final class ChangePasswordDialog extends CachedDialog {

    private DialogInterface.OnShowListener showListener = new ChangePasswordShowListener(this);
    /**
     * Receives the result of changePassword. It refocuses the field at fault, toasts messages, and
     * closes this dialog on success.
     */
    private DialogMessageHandler handler;
    View.OnClickListener submitListener = new ChangePasswordClickListener(this);
    TextView.OnEditorActionListener editorListener = new ChangePasswordEditorListener(this);
    CompoundButton.OnCheckedChangeListener checkedListener = new PasswordVisibilityListener(this);
    
    @Override
    protected final AlertDialog createDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.change_password);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.change_password_dialog, null);
        builder.setView(view);
        // No listener is given here, because the show listener replaces the button's click
        // handling so that OK does not auto-dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(showListener);
        handler = new DialogMessageHandler();
        handler.setDialog(dialog);
        return dialog;
    }
    
    final void submit() {
        EditText oldPasswordBox = (EditText)dialog.findViewById(R.id.old_password);
        EditText newPasswordBox = (EditText)dialog.findViewById(R.id.new_password);
        EditText passwordConfirmBox = (EditText)dialog.findViewById(R.id.confirm_password);
        AccountRegistrar.changePassword(oldPasswordBox.getText().toString(), newPasswordBox.getText().toString(), passwordConfirmBox.getText().toString(), handler);
        // Focus may be null when no field holds it, and then the keyboard is left alone.
        View v = dialog.getCurrentFocus();
        if(v != null) {
            InputMethodManager inputManager = (InputMethodManager)App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // 8 is the id of the loading dialog shown by the owner activity
        dialog.getOwnerActivity().showDialog(8);
    }

}
