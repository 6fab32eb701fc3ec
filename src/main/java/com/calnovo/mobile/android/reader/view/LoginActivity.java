/*
 * Sign-in screen that collects an email and password and passes them, with the stored GigyaUser,
 * to AccountRegistrar.loginAccount. The result is delivered to a static handler that onCreate
 * points at the newest instance. A broadcast receiver is registered in onResume and unregistered
 * in onPause. A timed Flurry event covers the same span. Focus, click and editor-action events go
 * to helper listener classes that are each constructed with this activity.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;

public final class LoginActivity extends BaseActivity implements LoginCallbacks
{
	/**
	 * Static and shared by every instance; setActivity at the end of onCreate points it at the
	 * most recently created screen.
	 */
	private static HomeMessageHandler loginCallback = new LoginMessageHandler();
	EditText passwordField = null;
	EditText emailField = null;
	private View firstOptionButton = null;
	private View secondOptionButton = null;
	private View thirdOptionButton = null;
	boolean loggingIn = false;
	protected final Drawable validIcon = App.getContext().getResources().getDrawable(R.drawable.text_bg_valid);
	protected final Drawable invalidIcon = App.getContext().getResources().getDrawable(R.drawable.text_bg_invalid);
	protected LinearLayout emailRow = null;
	protected LinearLayout passwordRow = null;
	   
	private final View.OnFocusChangeListener focusListener = new LoginFocusChangeListener(this);    
	private final View.OnClickListener clickListener = new LoginClickListener(this);
	private TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(this);	
	private BroadcastReceiver networkReceiver = new LoginRedirectReceiver(this);
	
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login);
		emailRow = (LinearLayout)findViewById(R.id.email_row);
		passwordRow = (LinearLayout)findViewById(R.id.password_row);
		
		getActionBar().setTitle(R.string.signin);
		
		firstOptionButton = findViewById(R.id.btnLoginForgotPassword);
		secondOptionButton = findViewById(R.id.btnLoginLogin);
		thirdOptionButton = findViewById(R.id.btnLoginSkip);
	
		firstOptionButton.setOnClickListener(clickListener);
		secondOptionButton.setOnClickListener(clickListener);
		thirdOptionButton.setOnClickListener(clickListener);
		passwordField = (EditText) findViewById(R.id.txtLoginPassword);
		passwordField.setOnEditorActionListener(editorActionListener);
		passwordField.setOnFocusChangeListener(focusListener);
		emailField = (EditText) findViewById(R.id.txtLoginUsername);
		emailField.setOnFocusChangeListener(focusListener);		

		// When a stored user exists, its email is filled in. Focus goes to the password field if
		// that email is non-empty, otherwise to the email field.
		GigyaUser gigyaUser = GigyaUser.load();
		if (gigyaUser != null) 
		{
			emailField.setText(gigyaUser.email);
			
			if (gigyaUser.email.length() == 0) 
			{
				emailField.requestFocus();
			}
			else
			{
				passwordField.requestFocus();
			}
		}
		else
		{			
			emailField.requestFocus();
		}
		loginCallback.setActivity(this);
	}

	@Override
	protected final void onPause()
	{
		super.onPause();
		
		// Clears the two saved notification keys each time the screen pauses; commit writes them
		// synchronously.
		getSharedPreferences("com.calnovo.prefs", MODE_PRIVATE).edit()
			.remove("notification_pub_id")
			.remove("notification_issue_id")
			.commit();

		// The back button is shown only when the launching intent carried from_forgot_password_id
		// as true.
		if (getIntent().getBooleanExtra("from_forgot_password_id", false))
		{
			findViewById(R.id.backButton).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.backButton).setVisibility(View.GONE);
		}

		// Pairs with the registration in onResume, so the receiver is active only while the screen
		// is in the foreground.
		AuthBroadcasts.unregisterReceiver(networkReceiver);

		// Ends the timed event that onResume starts with the timed flag set to true.
		FlurryAgent.endTimedEvent("Login Page");
	}

	@Override
	protected final void onResume()
	{
		super.onResume();
		// Closes any progress dialog left from an earlier sign-in attempt when the screen returns.
		dismissActivityProgressDialog();

		AuthBroadcasts.registerAuthReceiver(networkReceiver);
		
		FlurryAgent.logEvent("Login Page", new TrackingEvent().getParams(), true);
		
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}


	
	final void login()
	{
		String email= emailField.getText().toString();
		String password = passwordField.getText().toString();
		// The call receives whatever GigyaUser.load returns, including null; its outcome reaches
		// loginCallback rather than this method.
		AccountRegistrar.loginAccount(email, password, GigyaUser.load(), loginCallback);
		showActivityProgressDialog();
		
		// Hides the soft keyboard from whichever view has focus; with no focused view it is left
		// as is.
		View target = getCurrentFocus();
		if (target != null)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
		
	}
	
}
