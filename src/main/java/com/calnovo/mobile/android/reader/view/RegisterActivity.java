/*
 * Collects an email, password, password confirmation and two checkbox choices, then hands them to
 * AccountRegistrar.register together with a static message handler bound to this activity.
 * onCreate wires one click listener, one focus listener and one editor-action listener to the
 * form, and pre-fills the email from a stored GigyaUser. The auth broadcast receiver and a timed
 * Flurry event exist only between onResume and onPause. The scroller background is detached in
 * onStop and put back in onRestart. submitRegistration checks connectivity first, then registers,
 * shows progress and hides the keyboard.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.AccountMessageHandler;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.util.AccountRegistrar;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

public final class RegisterActivity extends BaseActivity implements RegistrationView {

    /**
     * Both field drawables are loaded from the application context when the activity object is
     * constructed, before onCreate runs. They are package-visible rather than private.
     */
    final Drawable fieldBackgroundNormal = App.getContext().getResources().getDrawable(R.drawable.edittext_bg_normal);
    final Drawable fieldBackgroundFocused = App.getContext().getResources().getDrawable(R.drawable.edittext_bg_focus);
    /**
     * Each listener is built with this activity. The same instance is attached to every matching
     * view in onCreate, so one object receives all clicks and one receives all focus changes.
     */
    private final View.OnClickListener clickListener = new RegisterClickListener(this);
    private final View.OnFocusChangeListener focusListener = new RegisterFocusListener(this);
    /**
     * Static, so one handler is shared across instances and survives activity recreation. That is
     * why submitRegistration rebinds it with setActivity before each request, so results go to the
     * current instance rather than an earlier one.
     */
    private static AccountMessageHandler registerCallback = new ErrorMessageHandler();
    private DialogFactory dialogManager;
    /**
     * Registered with AuthBroadcasts only while the activity is resumed. See onResume and onPause.
     */
    private BroadcastReceiver networkReceiver = new RegisterReceiver(this);
    private TextView.OnEditorActionListener editorActionListener = new RegisterEditorActionListener(this);
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private Button submitButton;
    private Button cancelButton;
    CheckBox optInCheckBox;
    CheckBox termsCheckBox;
    LinearLayout headerLayout;
    LinearLayout formLayout;
    LinearLayout footerLayout;
    private Drawable scrollerBackground;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getActionBar().setTitle(R.string.sign_up_in_caps);
        dialogManager = new DialogFactory(this);

        emailField = (EditText) findViewById(R.id.registration_username_field);
        passwordField = (EditText) findViewById(R.id.password_field);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password_field);

        emailField.setOnFocusChangeListener(focusListener);
        passwordField.setOnFocusChangeListener(focusListener);
        confirmPasswordField.setOnFocusChangeListener(focusListener);
        // Only the confirmation field gets the editor-action listener. The email and password
        // fields have focus handling only.
        confirmPasswordField.setOnEditorActionListener(editorActionListener);

        optInCheckBox = (CheckBox) findViewById(R.id.opt_in_promotions_box);
        termsCheckBox = (CheckBox) findViewById(R.id.read_and_accept_box);

        submitButton = (Button) findViewById(R.id.register_submit_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);

        headerLayout = (LinearLayout) findViewById(R.id.register_header_layout);
        formLayout = (LinearLayout) findViewById(R.id.register_form_layout);
        footerLayout = (LinearLayout) findViewById(R.id.register_footer_layout);

        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        // Clicks on each checkbox and on the separate view with a related id all go to the shared
        // listener. Clicks on register_legal_zw go there too.
        findViewById(R.id.check_box_opt_in_checkbox).setOnClickListener(clickListener);
        findViewById(R.id.opt_in_promotions_box).setOnClickListener(clickListener);
        findViewById(R.id.check_box_terms_conditions_accepted).setOnClickListener(clickListener);
        findViewById(R.id.read_and_accept_box).setOnClickListener(clickListener);
        findViewById(R.id.register_legal_zw).setOnClickListener(clickListener);

        // With no stored user, nothing is focused here. A stored user with an empty email focuses
        // the email field. A non-empty email is copied into the field, and focus moves on to the
        // password.
        GigyaUser user = GigyaUser.load();
        if (user != null) {
            if (user.email.length() == 0) {
                emailField.requestFocus();
            } else {
                emailField.setText(user.email);
                passwordField.requestFocus();
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so auth broadcasts are heard only while this
        // screen is in the foreground. The timed event opened here with the flag true is closed in
        // onPause under the same "Register Page" name, so the two strings must stay identical.
        AuthBroadcasts.registerAuthReceiver(networkReceiver);
        FlurryAgent.logEvent("Register Page", new TrackingEvent().getParams(), true);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        AuthBroadcasts.unregisterReceiver(networkReceiver);
        FlurryAgent.endTimedEvent("Register Page");
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Detaches the scroller background while stopped; onRestart puts it back.
        // Layouts without a scroller skip this.
        ScrollView scroller = (ScrollView) findViewById(R.id.scroller);
        if (scroller != null) {
            scrollerBackground = scroller.getBackground();
            scroller.setBackgroundDrawable(null);
        }

    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        ScrollView scroller = (ScrollView) findViewById(R.id.scroller);
        // scrollerBackground stays null if onStop found no scroller or the scroller had no
        // background. In that case nothing is restored.
        if (scroller != null && scrollerBackground != null) {
            scroller.setBackgroundDrawable(scrollerBackground);
        }
    }

    final void submitRegistration() {
        // Without a connection, only the message dialog is shown and nothing is read from the
        // form.
        if (!DeviceInfo.hasConnection()) {
            dialogManager.buildResourceMessageDialog(R.string.smartphone_redirect_from_registration).show(this);
        } else {
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            boolean optIn = optInCheckBox.isChecked();
            boolean acceptTerms = termsCheckBox.isChecked();

            registerCallback.setActivity(this);
            AccountRegistrar.register(email, password, confirmPassword, optIn, acceptTerms, registerCallback);
            // The progress dialog is shown after register has been called, and nothing in this
            // class dismisses it.
            showActivityProgressDialog();

            // getCurrentFocus returns null when no view has focus. The keyboard is hidden only
            // when there is a focused view to supply the window token.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
