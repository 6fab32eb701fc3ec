/*
 * Builds the alternate-password dialog and submits its three password fields. createDialog
 * inflates the layout, adds OK and Cancel with no listeners, and attaches a show listener and a
 * DialogDismissHandler bound to the new dialog. The show listener later routes both OK and the
 * keyboard Done action to submit. submit sends the field texts and the handler to
 * AccountRegistrar.setAlternatePassword, hides the soft keyboard, then asks the owner activity to
 * show its loading dialog.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;

public final class AlternatePasswordDialog extends CachedDialog {

    /**
     * These listeners are created with the instance, so they already exist when createDialog and
     * the show listener attach them to the dialog and its views.
     */
    private DialogInterface.OnShowListener showListener = new AlternatePasswordShowListener(this);
    private DialogDismissHandler handler;
    View.OnClickListener submitListener = new AlternatePasswordClickListener(this);
    TextView.OnEditorActionListener editorListener = new AlternatePasswordEditorListener(this);
    
    @Override
    protected final AlertDialog createDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alternate_password_title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alternate_password_dialog, null);
        builder.setView(view);
        // A null listener only creates the button, because AlertDialog would otherwise dismiss
        // itself on click. The real handler is set on the button after showing, which keeps the
        // dialog open while the request runs.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(showListener);
        // Each created dialog gets its own handler through setDialog, so replies reach the dialog
        // that sent them.
        handler = new DialogDismissHandler();
        handler.setDialog(dialog);
        return dialog;
    }
    
    final void submit() {
        EditText oldPasswordBox = (EditText)dialog.findViewById(R.id.old_password_field);
        EditText newPasswordBox = (EditText)dialog.findViewById(R.id.new_password_field);
        EditText passwordConfirmBox = (EditText)dialog.findViewById(R.id.alternate_confirm_password);
        AccountRegistrar.setAlternatePassword(oldPasswordBox.getText().toString(), 
                                        newPasswordBox.getText().toString(), 
                                        passwordConfirmBox.getText().toString(),
                                        true,
                                        true, handler);
        View v = dialog.getCurrentFocus();
        if(v != null) {
            InputMethodManager inputManager = (InputMethodManager)App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // 8 is the id of the loading dialog shown by the owner activity
        dialog.getOwnerActivity().showDialog(8);
    }

}
