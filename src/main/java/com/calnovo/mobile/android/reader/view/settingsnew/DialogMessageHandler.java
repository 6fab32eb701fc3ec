/*
 * Handles replies to a change-password request for the dialog given to setDialog. handleMessage
 * maps each message code to the field to refocus, and on code 5 closes the dialog and toasts
 * success. It then shows any text the base class getMessageText returns, and finally dismisses the
 * owner activity's dialog 8. The dialog is held weakly, so this handler does not keep it alive,
 * and once it is gone messages are ignored.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.ErrorMessageHandler;

import java.lang.ref.WeakReference;

final class DialogMessageHandler extends ErrorMessageHandler {

    public DialogMessageHandler() {
        super();
    }

    private WeakReference dialogRef;
    
    private final AlertDialog getDialog() {
        AlertDialog dialog = null;
        if(dialogRef != null) {
            dialog = (AlertDialog)dialogRef.get();
        }
        return dialog;
    }
    
    public final void setDialog(AlertDialog dialog) {
        dialogRef = new WeakReference(dialog);
    }
    
    /**
     * Opens the keyboard, focuses the field and selects its text, so the user can type over the
     * rejected value.
     */
    private final static void focusAndSelect(EditText field) {
        InputMethodManager inputManager = (InputMethodManager)App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        field.requestFocus();
        field.selectAll();
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Without a dialog nothing here runs, not even dismissing dialog 8.
        if(getDialog() != null) {
            switch(msg.what) {
                case 6:
                case 19:
                case 21:
                    focusAndSelect((EditText)getDialog().findViewById(R.id.old_password));
                    break;
                case 17:
                    focusAndSelect((EditText)getDialog().findViewById(R.id.confirm_password));
                    break;
                case 18:
                case 20:
                case 22:
                    focusAndSelect((EditText)getDialog().findViewById(R.id.new_password));
                    break;
                // Code 14 carries a String in obj; only AUTH_FAILURE moves focus, to the old
                // password field.
                case 14:
                    String error = (String)msg.obj;
                    if(error.equals("AUTH_FAILURE")) {
                        focusAndSelect((EditText)getDialog().findViewById(R.id.old_password));
                    }
                    break;
                case 5:
                    getDialog().dismiss();
                    Toast.makeText(App.getContext(), R.string.password_change_success, Toast.LENGTH_LONG).show();
                    break;
            }
            // Runs after the switch for every code; the text comes from ErrorMessageHandler.
            String message = getMessageText(msg);
            if(message != null) {
                Toast toast = Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // dismissDialog throws IllegalArgumentException when that activity never showed dialog
            // 8; catching it keeps the handler from crashing.
            try {
                getDialog().getOwnerActivity().dismissDialog(8);
            } catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
