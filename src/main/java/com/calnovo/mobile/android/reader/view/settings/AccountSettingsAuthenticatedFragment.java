/*
 * Drives the signed-in account settings screen. After the activity is created, it finds the
 * home-screen option rows and the three password fields, attaches listener objects, restores typed
 * text after recreation, and checks the radio button for the stored home-screen choice.
 * submitPasswordChange checks the fields in a fixed order and shows a dialog for the first
 * failure. Once every check passes, it starts an asynchronous device verification with the user id
 * and both passwords, shows a progress dialog and hides the keyboard. The casts assume the host is
 * an ActionCallback, a PausableDialogHost and a BaseActivity; otherwise they throw
 * ClassCastException.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.ErrorMessageHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

public class AccountSettingsAuthenticatedFragment extends Fragment {

    Activity activity;

    View optionOneRow;
    View optionTwoRow;
    View optionThreeRow;

    RadioButton optionOneButton;
    RadioButton optionTwoButton;
    RadioButton optionThreeButton;

    EditText currentPasswordField;
    EditText newPasswordField;
    EditText retypePasswordField;
    Button submitButton;
    CheckBox showPasswordBox;

    /**
     * Inclusive bounds for both the new and the current password, 5 to 30 characters: a
     * 4-character entry is rejected and a 30-character one passes.
     */
    private final int minPasswordLength = 5;
    private final int maxPasswordLength = 30;

    /**
     * Each listener is built with this fragment before any views exist; the views are attached in
     * onActivityCreated.
     */
    private final View.OnClickListener rowClickListener = new AuthenticatedRadioListener(this);
    private final View.OnClickListener submitClickListener = new AuthenticatedSubmitListener(this);
    private final TextView.OnEditorActionListener editorActionListener = new AuthenticatedEditorActionListener(this);
    private final ErrorMessageHandler passwordChangeCallback = new AuthenticatedMessageHandler(this);
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new AuthenticatedPasswordVisibilityListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_settings_authenticated, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // With no signed-in user, the host is told through ActionCallback, and the setup below
        // still runs afterwards.
        if (SessionManager.getInstance().getCurrentUser() == null) {
            ((ActionCallback) activity).perform();
        }

        optionOneRow = activity.findViewById(R.id.account_settings_auth_home_option_one_row);
        optionTwoRow = activity.findViewById(R.id.account_settings_auth_home_option_two_row);
        optionThreeRow = activity.findViewById(R.id.account_settings_auth_home_option_three_row);

        optionOneButton = (RadioButton) activity.findViewById(R.id.account_settings_auth_home_option_one_button);
        optionTwoButton = (RadioButton) activity.findViewById(R.id.account_settings_auth_home_option_two_button);
        optionThreeButton = (RadioButton) activity.findViewById(R.id.account_settings_auth_home_option_three_button);

        currentPasswordField = (EditText) activity.findViewById(R.id.account_settings_field_current);
        newPasswordField = (EditText) activity.findViewById(R.id.account_settings_field_new);
        retypePasswordField = (EditText) activity.findViewById(R.id.account_settings_retype_new);
        showPasswordBox = (CheckBox) activity.findViewById(R.id.auth_account_settings_show_password_box);
        submitButton = (Button) activity.findViewById(R.id.account_settings_submit_button);

        submitButton.setOnClickListener(submitClickListener);
        optionOneRow.setOnClickListener(rowClickListener);
        optionTwoRow.setOnClickListener(rowClickListener);
        optionThreeRow.setOnClickListener(rowClickListener);
        showPasswordBox.setOnCheckedChangeListener(checkedChangeListener);
        retypePasswordField.setOnEditorActionListener(editorActionListener);

        // The password fields are passed to EditTextLayoutFixer only on large screens, and the
        // instances are not kept in fields.
        if(DeviceInfo.isLargeScreen()) {
            new EditTextLayoutFixer(currentPasswordField); 
            new EditTextLayoutFixer(newPasswordField);
            new EditTextLayoutFixer(retypePasswordField);
        }

        // Restores the text saved by onSaveInstanceState under the same three keys.
        if (savedInstanceState != null) {
            currentPasswordField.setText(savedInstanceState.getString("currentPassword"));
            newPasswordField.setText(savedInstanceState.getString("newPassword"));
            retypePasswordField.setText(savedInstanceState.getString("retypePassword"));
        }
        // A stored choice of 0, 1 or 2 checks the matching option button; any other value leaves
        // all three unchecked by this code.
        switch (SettingsPrefs.getHomeScreen()) {
            case 0: optionOneButton.setChecked(true);
                break;
            case 1: optionTwoButton.setChecked(true);
                break;
            case 2: optionThreeButton.setChecked(true);
                break;
        }
    }

    /**
     * The checks run in this order and stop at the first failure: network, empty new password, new
     * length, retype mismatch, empty current password, current length, new equal to current. For
     * example, new "secret1" with retype "secret2" fails the mismatch check and moves focus to the
     * retype field, even if the current field is empty.
     */
    public final void submitPasswordChange() {
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String retypePassword = retypePasswordField.getText().toString();

        DialogFactory dialogFactory = new DialogFactory(activity);

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the method stops here before any
        // field is checked.
        if (networkInfo == null || !networkInfo.isConnected()) {
            dialogFactory.buildResourceMessageDialog(R.string.connection_needed_message).show((PausableDialogHost) activity);
        } else if (newPassword.length() == 0) {
            // Emptiness is tested before length, so an empty field gets its own message rather
            // than the length error.
            dialogFactory.buildResourceMessageDialog(R.string.empty_password_error).show((PausableDialogHost) activity);
            // Focus moves to the field that failed so the user can correct it.
            newPasswordField.requestFocus();
        } else if (newPassword.length() < minPasswordLength || newPassword.length() > maxPasswordLength) {
            dialogFactory.buildResourceMessageDialog(R.string.password_length_error).show((PausableDialogHost) activity);
            newPasswordField.requestFocus();
        } else if (!newPassword.equals(retypePassword)) {
            dialogFactory.buildResourceMessageDialog(R.string.retypepass_err).show((PausableDialogHost) activity);
            retypePasswordField.requestFocus();
        } else if (currentPassword.length() == 0) {
            // An empty current password reuses the incorrect-password message.
            dialogFactory.buildResourceMessageDialog(R.string.current_password_incorrect).show((PausableDialogHost) activity);
            currentPasswordField.requestFocus();
        } else if (currentPassword.length() < minPasswordLength || currentPassword.length() > maxPasswordLength) {
            dialogFactory.buildResourceMessageDialog(R.string.password_length_error).show((PausableDialogHost) activity);
            currentPasswordField.requestFocus();
        } else if (newPassword.equals(currentPassword)) {
            dialogFactory.buildResourceMessageDialog(R.string.passwords_identical).show((PausableDialogHost) activity);
            newPasswordField.requestFocus();
        } else {
            // The result arrives later through passwordChangeCallback, not as a return value.
            SessionManager.getInstance().verifyDeviceAsync(
                    passwordChangeCallback,
                    SessionManager.getInstance().getCurrentUser().getUserId(),
                    currentPassword,
                    newPassword
            );
            ((BaseActivity) activity).showActivityProgressDialog();
            // Hides the soft keyboard while the progress dialog is up.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(retypePasswordField.getWindowToken(), 0);
        }
    }

    /**
     * Saves typed text under the keys that onActivityCreated reads back, before the base state is
     * written.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("currentPassword", currentPasswordField.getText().toString());
        savedInstanceState.putString("newPassword", newPasswordField.getText().toString());
        savedInstanceState.putString("retypePassword", retypePasswordField.getText().toString());
        super.onSaveInstanceState(savedInstanceState);
    }

}
