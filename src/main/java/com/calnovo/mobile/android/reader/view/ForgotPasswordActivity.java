/*
 * Takes an email address and requests a password reset for it. The reset button and the keyboard's
 * editor action each get a listener built on this activity, and submitResetRequest holds the
 * checks.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Activity for requesting a password reset.  
 */
public class ForgotPasswordActivity extends BaseActivity implements AccountSection {

	EditText emailField;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		emailField = (EditText) findViewById(R.id.email_field);
		emailField.setOnEditorActionListener(editorActionListener);
		findViewById(R.id.reset_button).setOnClickListener(submitClickListener);
		getActionBar().setTitle(R.string.action_forgot_password);
	}

	private View.OnClickListener submitClickListener = new SubmitClickListener(this);
	private TextView.OnEditorActionListener editorActionListener = new SubmitEditorActionListener(this);

	final void submitResetRequest() {
		// Checks run in order. An invalid address shows the no-email message, and a missing
		// connection shows the notice dialog. Only when both pass does PasswordResetTask run with
		// the typed text.
		if(!AccountRegistrar.isValidEmail(emailField.getText().toString())){
			new DialogFactory(this).buildResourceMessageDialog(R.string.fb_login_failed_no_email).show(this);
		} else if(!DeviceInfo.hasConnection()) new DialogFactory(this).buildNoticeDialog().show(this);
		else new PasswordResetTask(this).execute(emailField.getText().toString());
	}
}
