package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.AccountMessageHandler;

/**
 * Handles messages for the registration screen.
 */
final class ErrorMessageHandler extends AccountMessageHandler {
	
	/**
	 * Focuses on an edit text view and selects all the characters in it.
	 * @param editText focus to this edit text view
	 */
	private static void focusAndSelect(final EditText editText) {
		// The keyboard is shown before focusing so the selected text can be typed over at once.
		final InputMethodManager imm = 
			(InputMethodManager) App.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		editText.requestFocus();
		editText.selectAll();
	}
	
	
	@Override
	public final void handleMessage(final Message msg) {
		// Base handling runs first; focus, toast and dialog dismissal follow.
		super.handleMessage(msg);
		
		 // focus on the field where we got an error
        switch (msg.what) {
        // These codes move focus to the username field.
        case 4:
        case 12:
        case 14:
        case 15:
            // The activity may already be gone when the message arrives.
            if (getActivity() != null) {
                focusAndSelect((EditText) getActivity().findViewById(
                		R.id.registration_username_field));
            }
            break;
        // These codes focus the same id that RegisterFocusListener highlights through formLayout.
        case 13:
        case 16:
        case 17:
            if (getActivity() != null) {
                focusAndSelect((EditText) getActivity().findViewById(
                		R.id.password_field));
            }
            break;
        default:
            // don't change focus
            break;
        }
		
		// A null text means no toast is shown.
		final String messageText = getMessageText(msg);
		
		// display an error message
		if (messageText != null) {
			// The application context keeps the toast independent of the activity.
			final Toast toast = Toast.makeText(
					App.getContext(), messageText, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
        // safely dismiss any open dialog
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissActivityProgressDialog();
        }
	}
	
}
