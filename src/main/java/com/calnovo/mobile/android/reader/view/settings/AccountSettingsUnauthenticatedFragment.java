/*
 * Shows the account form for a user without a session: email, password, retyped password and two
 * opt-in checkboxes. onActivityCreated binds the views through the host activity, attaches the
 * listener objects, and restores values saved by onSaveInstanceState. The listener objects call
 * back into attemptSignIn, which checks the fields in order and, when a network is connected,
 * starts GigyaLogin with signInHandler and shows the host's progress dialog. The login-status
 * receiver is registered only between onResume and onPause. The host must implement ActionCallback
 * when a user is already signed in, PausableDialogHost for error dialogs, and BaseActivity for
 * sign-in.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaLogin;
import com.calnovo.mobile.android.reader.session.AccountMessageHandler;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

public class AccountSettingsUnauthenticatedFragment extends Fragment {

	/**
	 * Set in onActivityCreated and null before then, so attemptSignIn and the dialogs it shows
	 * depend on that method having run first.
	 */
	Activity activity;

	EditText emailField;
	EditText passwordField;
	EditText retypePasswordField;
	View registerButton;
	CheckBox receiveCalnovoCheckBox;
	CheckBox receivePartnersCheckBox;
	Button submitButton;
	View signUpLink;

	DialogFactory alertDialog;

	private final int maxEmailLength = 80;
	/**
	 * Password length must fall in the inclusive range minPasswordLength to maxPasswordLength,
	 * checked in attemptSignIn; for example 4 characters fails, while 5 and 30 pass.
	 */
	private final int minPasswordLength = 5;
	private final int maxPasswordLength = 30;

	private final String loginStatusKey = "loginStatus";

	/**
	 * Each listener object holds this fragment and calls back into it; they are built with the
	 * fragment, so they exist before onActivityCreated attaches them to views.
	 */
	private final View.OnClickListener signUpClickListener = new UnauthenticatedSignInListener(this);
	private final View.OnClickListener submitClickListener = new UnauthenticatedSubmitListener(this);
	private final View.OnClickListener registerClickListener = new UnauthenticatedLegalListener(this);
	private final TextView.OnEditorActionListener editorActionListener = new UnauthenticatedEditorActionListener(this);
	private final AccountMessageHandler signInHandler = new UnauthenticatedMessageHandler(this);

	/**
	 * Registered in onResume and unregistered in onPause, so login-status broadcasts reach this
	 * fragment only while it is resumed.
	 */
	BroadcastReceiver loginStatusReceiver = new UnauthenticatedLogoutReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.account, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();

		// check for a signed-in user
		boolean loggedIn = SessionManager.getInstance().getCurrentUser() != null;
		// With a session present, the host's perform callback runs first, but the method does not
		// return, so every view id looked up below must still exist in the layout.
		if (loggedIn) {
			((ActionCallback) activity).perform();
		}

		// initialize
		alertDialog = new DialogFactory(activity);
		// Views are found through the activity rather than the fragment's own view, so these ids
		// must be unique across the activity's whole hierarchy.
		signUpLink = activity.findViewById(R.id.account_sign_up_link);
		signUpLink.setOnClickListener(signUpClickListener);
		emailField = (EditText) activity.findViewById(R.id.account_email);
		passwordField = (EditText) activity.findViewById(R.id.account_password);
		retypePasswordField = (EditText) activity.findViewById(R.id.account_retype_password);
		registerButton = activity.findViewById(R.id.account_register_button);
		// Only the retype field gets the keyboard action listener; the other fields rely on the
		// submit button.
		retypePasswordField.setOnEditorActionListener(editorActionListener);
		submitButton = (Button) activity.findViewById(R.id.account_submit_button);
		submitButton.setOnClickListener(submitClickListener);
		receiveCalnovoCheckBox = (CheckBox) activity.findViewById(R.id.account_receive_calnovo_checkbox);
		receivePartnersCheckBox = (CheckBox) activity.findViewById(R.id.account_receive_partners_checkbox);
		registerButton.setOnClickListener(registerClickListener);

		// Same view as signUpLink, looked up again as a TextView so styled text can be set on it.
		TextView someText = (TextView) activity.findViewById(R.id.account_sign_up_link);
		// getColor returns an ARGB int and substring(2) drops the two alpha hex digits; for
		// example 0xFF3366CC becomes "ff3366cc" and then "3366cc".
		String textHtml = Integer.toHexString(
				getResources().getColor(R.color.text_blue)).substring(2);
		textHtml = "<font color=\"0x"+textHtml+"\"><u>"+getString(R.string.sign_up_here)+"</u></font>";
		// Html.fromHtml turns the font and underline tags into spans, so the sign-up phrase shows
		// coloured and underlined after the plain prompt text.
		someText.setText(Html.fromHtml(getString(R.string.need_to_sign_up)+" "+textHtml));

		// work around EditText layout issues where needed
		if (DeviceInfo.isLargeScreen()) {
			// The fixer objects are only constructed, not kept, and only on large screens.
			new EditTextLayoutFixer(emailField);
			new EditTextLayoutFixer(passwordField);
			new EditTextLayoutFixer(retypePasswordField);
		}

		// Non-null only when the fragment is recreated, such as after rotation; the keys match
		// those written in onSaveInstanceState, and a missing key yields null text or an unchecked
		// box.
		if (savedInstanceState != null) {
			//restore state
			emailField.setText(savedInstanceState.getString("email"));
			passwordField.setText(savedInstanceState.getString("password"));
			retypePasswordField.setText(savedInstanceState.getString("retypePassword"));
			receiveCalnovoCheckBox.setChecked(savedInstanceState.getBoolean("receiveCalnovo"));
			receivePartnersCheckBox.setChecked(savedInstanceState.getBoolean("receivePartners"));
		}
	}

	@Override public void onResume() {
		super.onResume();
		AuthBroadcasts.registerAuthReceiver(loginStatusReceiver);
	} 


	@Override public void onPause() {
		super.onPause();
		AuthBroadcasts.unregisterReceiver(loginStatusReceiver);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure. That failure gets one dialog and
	 * moves focus to its field. The host must implement PausableDialogHost.
	 */
	final void attemptSignIn() {

		// get values
		String email = emailField.getText().toString().trim();
		// Passwords are not trimmed, unlike the email, so a leading or trailing space stays and is
		// caught by the whitespace check below.
		String password = passwordField.getText().toString();
		String retypePassword = retypePasswordField.getText().toString();
		boolean receiveCalnovo = receiveCalnovoCheckBox.isChecked();
		boolean receivePartners = receivePartnersCheckBox.isChecked();

		// A field holding only spaces also counts as blank here, because the email was trimmed.
		if (email.length() == 0) {
			alertDialog.buildResourceMessageDialog(R.string.email_blank_error).show((PausableDialogHost)activity);
			emailField.requestFocus();

		} else if (!AccountRegistrar.isValidEmail(email)) {
			alertDialog.buildResourceMessageDialog(R.string.email_invalid_error).show((PausableDialogHost)activity);
			emailField.requestFocus();

		} else if (password.length() < minPasswordLength || password.length() > maxPasswordLength) {
			alertDialog.buildResourceMessageDialog(R.string.password_invalid_error).show((PausableDialogHost)activity);
			passwordField.requestFocus();

		} else if (password.contains(" ")) {
			alertDialog.buildResourceMessageDialog(R.string.password_whitespace_error).show((PausableDialogHost)activity);
			passwordField.requestFocus();

		} else if (!password.equals(retypePassword)) {
			alertDialog.buildResourceMessageDialog(R.string.password_notequal_error).show((PausableDialogHost)activity);
			retypePasswordField.requestFocus();

		} else {

			// check connectivity
			ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, which the null check
			// handles before isConnected is called.
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {

				// Sign in
				((BaseActivity)getActivity()).getGigyaService();
				GigyaLogin.start(email, password, receiveCalnovo, receivePartners, signInHandler);

				//show dialog
				((BaseActivity)activity).showActivityProgressDialog();

			} else {
				// Without a connection only a dialog appears; focus is left where it was and no
				// login starts.
				alertDialog.buildResourceMessageDialog(R.string.network_connectivity_check).show((PausableDialogHost)activity);
			}
		}
	}

	@Override public void onSaveInstanceState(Bundle outState) {
		// save state of forms in case of screen rotation
		outState.putString("email", emailField.getText().toString());
		outState.putString("password", passwordField.getText().toString());
		outState.putString("retypePassword", retypePasswordField.getText().toString());
		outState.putBoolean("receiveCalnovo", receiveCalnovoCheckBox.isChecked());
		outState.putBoolean("receivePartners", receivePartnersCheckBox.isChecked());

		// The values are put into the bundle before the superclass call.
		super.onSaveInstanceState(outState);
	}	
}
