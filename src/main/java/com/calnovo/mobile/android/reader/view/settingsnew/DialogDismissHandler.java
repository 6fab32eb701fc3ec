/*
 * Reacts to account messages while an AlertDialog is attached. The base AccountMessageHandler
 * handles each message first. Then, keyed on the message's what code, this handler either
 * dismisses the dialog or focuses and selects the old or new password field. It shows any text
 * from getMessageText as a centred long toast, and finally asks the dialog's owner activity to
 * dismiss managed dialog 8. setDialog must be called before messages arrive, because until then
 * getDialog yields null and a message reaches only the base handler.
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
import com.calnovo.mobile.android.reader.session.AccountMessageHandler;

import java.lang.ref.WeakReference;

/**
 * Handler specifically
 * for dismissing this dialog
 * from within messages
 * from the data model.
 * Does some rough UI as well,
 * to select the contents of fields when needed.
 * 
 */
final class DialogDismissHandler extends AccountMessageHandler {
    
    /**
     * Held weakly so this handler does not keep the dialog alive; getDialog returns null when it
     * was never set or has been collected.
     */
    private WeakReference dialogRef;

    public DialogDismissHandler() {}

    private AlertDialog getDialog() {
        return dialogRef != null ? (AlertDialog) dialogRef.get() : null;
    }

    /**
     * Sets the AlertDialog used by this instance.
     */
    public final void setDialog(AlertDialog value) {
        this.dialogRef = new WeakReference(value);
    }

    /**
     * Toggles soft keyboard visibility and
     * selects all text in the field.
     */
    private static void focusAndSelectText(EditText field) {
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so a call while it is already showing hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        field.requestFocus();
        field.selectAll();
    }    
    
    
    @Override
    public final void handleMessage(Message msg) {
        
        super.handleMessage(msg);
        
        // Every step below needs the dialog, so without one the message is left to the base
        // handler alone.
        if (getDialog() != null) {
            
            EditText editText;
            
            switch(msg.what) {
                
                case 3: {
                    getDialog().dismiss();
                    break;
                }
                case 4:
                case 12:
                case 14: 
                case 15:
                    editText = (EditText) getDialog().findViewById(R.id.old_password_field);
                    focusAndSelectText(editText);
                    break;
                case 13: 
                case 16:
                case 17:
                    editText = (EditText) getDialog().findViewById(R.id.new_password_field);
                    focusAndSelectText(editText);
                    break;
            }

            // now show a notification popup:

            String message = getMessageText(msg);

            if (message != null) {
                Toast toast = Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            // Activity.dismissDialog throws IllegalArgumentException for a dialog id never shown
            // through that activity; the exception is printed and the message handling ends
            // normally.
            try {
                getDialog().getOwnerActivity().dismissDialog(8);
            } 
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            
        }
            
    }

}
