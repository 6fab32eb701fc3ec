/*
 * Shows the sign-in form and wires its links, login button and password field to the SignIn*
 * listener classes, which reach back into its package-private view fields. Views are looked up in
 * onActivityCreated, so those listeners depend on it having run. While resumed, it listens for
 * auth broadcasts through SignInLoginReceiver, and it keeps the typed email and password across
 * recreation through the saved state bundle.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;

public class SignInFragment extends Fragment
{
    View signUpLink;
    EditText emailField;
    EditText passwordField;
    Button loginButton;
    View forgotPasswordLink;
    Activity activity;

    private final View.OnClickListener signUpListener = new SignInAccountClickListener(this);
    private final View.OnClickListener loginListener = new SignInLoginClickListener(this);
    private final View.OnClickListener forgotPasswordListener = new SignInForgotClickListener(this);
    private final TextView.OnEditorActionListener editorActionListener = new SignInEditorActionListener(this);

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the screen is in
     * front.
     */
    private BroadcastReceiver loginReceiver = new SignInLoginReceiver(this);

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.sign_in, container, false);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // Views are found through the activity, so the inflated sign_in layout must already be
        // attached to it.
        signUpLink = activity.findViewById(R.id.activity_sign_in_text_signup);
        signUpLink.setOnClickListener(signUpListener);

        emailField = (EditText) activity.findViewById(R.id.activity_sign_in_email);
        passwordField = (EditText) activity.findViewById(R.id.activity_sign_in_password);
        passwordField.setOnEditorActionListener(editorActionListener);

        loginButton = (Button) activity.findViewById(R.id.activity_sign_in_button);
        loginButton.setOnClickListener(loginListener);

        forgotPasswordLink = activity.findViewById(R.id.activity_sign_in_text_reset);
        forgotPasswordLink.setOnClickListener(forgotPasswordListener);

        // This is the same view as signUpLink, so the clickable sign-up view also receives the
        // styled prompt text.
        TextView textView = (TextView) activity.findViewById(R.id.activity_sign_in_text_signup);

        int linkColor = getResources().getColor(R.color.sign_up_link);
        // Drops the first two hex digits, which are the alpha byte for an opaque colour:
        // 0xFF3366CC gives "ff3366cc", then "0x3366cc".
        String hex = "0x" + Integer.toHexString(linkColor).substring(2);

        String launchLink = " <font color=\"" + hex + "\"><u>" +
                            getString(R.string.sign_in_link) + "</u></font>";

        // The prompt is followed by a space and the underlined link text in that colour, parsed as
        // HTML.
        textView.setText(Html.fromHtml(getString(R.string.sign_in_sign_up_prompt) + launchLink));

        if(DeviceInfo.isLargeScreen())
        {
            // The fixers attach themselves to the edit text fields and
            // expand their layouts if needed

            new EditTextLayoutFixer(emailField);
            new EditTextLayoutFixer(passwordField);
        }

        // On recreation the saved values are restored; a missing key gives null, which setText
        // shows as empty.
        if(savedInstanceState != null)
        {
            emailField.setText(savedInstanceState.getString("email"));
            passwordField.setText(savedInstanceState.getString("password"));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AuthBroadcasts.registerAuthReceiver(loginReceiver);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        AuthBroadcasts.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // If a field is still null because onActivityCreated has not run, an empty string is saved
        // instead.
        outState.putString(
            "email",
            emailField != null ? emailField.getText().toString() : "");

        outState.putString(
            "password",
            passwordField != null ? passwordField.getText().toString() : "");

        super.onSaveInstanceState(outState);
    }
}
