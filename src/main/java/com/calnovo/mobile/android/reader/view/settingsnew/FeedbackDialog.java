/*
 * Shows a form with email and password fields and submits the typed values through
 * AccountRegistrar.loginAccount. createDialog builds the dialog and a FeedbackMessageHandler that
 * receives the result. FeedbackShowListener later wires the OK button and the password field's
 * Done key to sendFeedback. sendFeedback submits, hides the keyboard and shows progress dialog 8;
 * the handler removes that dialog when a result message arrives.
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

public final class FeedbackDialog
extends CachedDialog {


    private DialogInterface.OnShowListener showListener;
    private FeedbackMessageHandler feedbackHelper;
    /**
     * Package-private so FeedbackShowListener can attach them once the dialog's button exists.
     */
    View.OnClickListener sendClickListener;
    TextView.OnEditorActionListener editorActionListener;


    public FeedbackDialog() {
        showListener = new FeedbackShowListener(this);
        sendClickListener = new FeedbackSendClickListener(this);
        editorActionListener = new FeedbackEditorListener(this);
    }


    @Override
    protected final AlertDialog createDialog(final Context context) {
        /*
		 * create dialog
		 */
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inflater.inflate(R.layout.send_feedback, null));
        builder.setTitle(R.string.settings_feedback);
        // This OK handler is replaced on the button itself after showing, so a tap sends the form
        // instead of closing the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        // create and add listeners
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(showListener);

        // set feedback handler
        feedbackHelper = new FeedbackMessageHandler();
        feedbackHelper.setDialog(dialog);

        return dialog;
    }


    // so it can be called from inner classes
    final void sendFeedback() {
        // Reads the shared dialog field, so this must run only after getDialog has built the
        // dialog.
        EditText emailWidget = (EditText) dialog.findViewById(R.id.send_field_email);
        EditText passwordWidget = (EditText) dialog.findViewById(R.id.send_field_password);
        String email = emailWidget.getText().toString();
        String password = passwordWidget.getText().toString();

        // submit the credentials; the handler receives the result
        AccountRegistrar.loginAccount(email, password, null, feedbackHelper);

        // close the keyboard
        View focus = dialog.getCurrentFocus();
        // The keyboard is hidden only when some view holds focus, because the window token comes
        // from that view.
        if (focus != null) {
            InputMethodManager m = (InputMethodManager) App.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        // show progress dialog
        dialog.getOwnerActivity().showDialog(8);
    }


}
