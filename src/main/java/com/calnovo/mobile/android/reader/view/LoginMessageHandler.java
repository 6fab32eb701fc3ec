/*
 * Extends HomeMessageHandler for the login screen. After the base handling, some message codes
 * move focus and the soft keyboard to the username or password field. Any message text is then
 * shown as a centered long toast, and the activity's progress dialog is dismissed.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Message;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

final class LoginMessageHandler extends HomeMessageHandler {
    /**
     * Toggles the soft keyboard, then focuses the field and selects its text so the user can
     * retype it at once.
     */
    private static void focusField(EditText editText) {
        ((InputMethodManager) App.getContext().getSystemService("input_method")).toggleSoftInput(1, 0);
        editText.requestFocus();
        editText.selectAll();
    }

    @Override // com.calnovo.mobile.android.reader.session.HomeMessageHandler, android.os.Handler
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 12:
            case 14:
                // getActivity can be null, in which case no field is focused but the toast still
                // shows.
                if (getActivity() != null) {
                    focusField((EditText) getActivity().findViewById(R.id.txtLoginUsername));
                    break;
                }
                break;
            case 13:
                if (getActivity() != null) {
                    focusField((EditText) getActivity().findViewById(R.id.txtLoginPassword));
                    break;
                }
                break;
        }
        String messageText = getMessageText(message);
        if (messageText != null) {
            Toast makeText = Toast.makeText(App.getContext(), messageText, Toast.LENGTH_LONG);
            makeText.setGravity(Gravity.CENTER, 0, 0);
            makeText.show();
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissActivityProgressDialog();
        }
    }
}
