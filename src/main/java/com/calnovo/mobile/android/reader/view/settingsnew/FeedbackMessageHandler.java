/*
 * Reacts to the result messages of the submission started by FeedbackDialog. It reaches the dialog
 * only through a weak reference set by setDialog; if that reference was never set or has been
 * cleared, every message is ignored. Otherwise it dismisses the dialog or refocuses a field
 * depending on message.what. It then shows any text getMessageText returns as a centred long toast
 * and removes progress dialog 8.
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
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

import java.lang.ref.WeakReference;

final class FeedbackMessageHandler
extends HomeMessageHandler {


    private WeakReference<AlertDialog> dialogRef;


    public FeedbackMessageHandler() {
    }


    private AlertDialog getDialog() {
        return dialogRef != null ? dialogRef.get() : null;
    }


    public final void setDialog(final AlertDialog dialog) {
        dialogRef = new WeakReference<AlertDialog>(dialog);
    }


    // request input focus on a view
    private static void showKeyboardFor(final EditText input) {
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling with SHOW_IMPLICIT opens the keyboard, and selectAll makes the next typing
        // replace the old field text.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        input.requestFocus();
        input.selectAll();
    }


    @Override
    public final void handleMessage(final Message message) {
        if (getDialog() != null) {

            // prepare the dialog in case we have error data
            switch (message.what) {
            // Code 0 closes the form, codes 12 and 14 focus the email field and code 13 focuses
            // the password field. Any other code only gets the toast.
            case 0:
                getDialog().dismiss();
                break;

            case 12:
                showKeyboardFor((EditText) getDialog().findViewById(R.id.send_field_email));
                break;

            case 13:
                showKeyboardFor((EditText) getDialog().findViewById(R.id.send_field_password));
                break;

            case 14:
                showKeyboardFor((EditText) getDialog().findViewById(R.id.send_field_email));
                break;
            }

            // display a toast message
            String message2 = getMessageText(message);
            if (message2 != null) {
                Toast toast = Toast.makeText(App.getContext(), message2, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            // remove progress dialog
            try {
                // Activity.dismissDialog throws IllegalArgumentException when dialog 8 was never
                // shown through showDialog, so that case is logged and otherwise ignored.
                getDialog().getOwnerActivity().dismissDialog(8);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


}
