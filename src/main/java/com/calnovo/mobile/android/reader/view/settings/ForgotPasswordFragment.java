/*
 * Asks for an email address to request a password reset. The submit button and the keyboard action
 * on the email field both go through listener objects into submitEmail, which checks email syntax,
 * then connectivity, and only then runs a new ForgotPasswordTask with the entered text. Each
 * failure shows a dialog on the host, which must be a BaseActivity.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

public class ForgotPasswordFragment extends Fragment {

    /**
     * Static, so shared by every instance; once any instance is built with the one-argument
     * constructor it stays true for the rest of the process.
     */
    private static boolean hideHelpText;

    private EditText emailField;

    private View.OnClickListener submitClickListener = new ForgotPasswordSubmitListener(this);
    private TextView.OnEditorActionListener editorActionListener = new ForgotPasswordEditorActionListener(this);

    public ForgotPasswordFragment() {
        super();
    }

    public ForgotPasswordFragment(boolean hideText) {
        super();
        // Sets the flag to true whatever hideText holds.
        hideHelpText = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forgot_password, container, false);

        //hide title
        if (hideHelpText) {
            v.findViewById(R.id.settings_item_title_textview).setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //initialize
        emailField = (EditText) getActivity().findViewById(R.id.account_email);
        emailField.setOnEditorActionListener(editorActionListener);
        getActivity().findViewById(R.id.forgot_submit_button).setOnClickListener(submitClickListener);
    }

    final void submitEmail() {

        //check email syntax
        if (!AccountRegistrar.isValidEmail(emailField.getText().toString())) {

            //Validation failed.
            new DialogFactory(getActivity()).buildResourceMessageDialog(R.string.email_invalid_error)
                    .show((BaseActivity)getActivity());

            //Validation passed.
        } else if (!DeviceInfo.hasConnection()) {
            new DialogFactory(getActivity()).buildNoticeDialog()
                    .show((BaseActivity)getActivity());
        } else {
            // A fresh task is created per submit, since an AsyncTask instance can execute only
            // once.
            new ForgotPasswordTask(this).execute(emailField.getText().toString());
        }
    }

}
