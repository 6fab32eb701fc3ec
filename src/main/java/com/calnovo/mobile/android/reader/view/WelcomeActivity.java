/*
 * Welcome screen that shows either a signed-in panel or a sign-in panel, depending on whether a
 * stored user loads. Panel buttons go to loginClickListener, and the social sign-up button goes to
 * signupClickListener. Sign-in and sign-up run as activities for a result; an OK result is passed
 * back to the caller and this screen closes. The auth broadcast receiver and the timed analytics
 * event both start in onResume and end in onPause, so each resume is paired with one pause.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;
import com.calnovo.mobile.android.reader.session.AuthBroadcasts;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

public final class WelcomeActivity extends BaseActivity implements LoginCallback, LoginCallbacks {

   final View.OnClickListener loginClickListener = new WelcomeClickListener(this);

   private MessageDialog dialog;

   static HomeMessageHandler loginListener = new PassThroughHandler();

   private View.OnClickListener signupClickListener = new SocialLoginClickListener(this);

   private BroadcastReceiver authReceiver = new AuthResultReceiver(this);

   /**
    * Sign-in and sign-up share request code REQUEST_CODE_LOGIN, which onActivityResult checks.
    * "redirect_after_auth" defaults to true when absent.
    */
   void startSignIn() {
      startActivityForResult(ActivityIntents.createLoginIntent(getIntent().getBooleanExtra("redirect_after_auth", true)), REQUEST_CODE_LOGIN);
   }

   void startSignUp() {
      // The register intent reuses the login request code, so onActivityResult handles both the
      // same way.
      startActivityForResult(ActivityIntents.createRegisterIntent(getIntent().getBooleanExtra("redirect_after_auth", true)), REQUEST_CODE_LOGIN);
   }

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.welcome);
      ActionBar actionBar = getActionBar();
      actionBar.setTitle(null);
      TextView titleView = (TextView) findViewById(R.id.welcome_title);
      if (titleView != null) {
         titleView.setText(R.string.welcome_title);
      }
      // A stored user shows the signed-in panel and hides the sign-in panel. Otherwise only the
      // sign-in panel is shown and wired.
      GigyaUser user = GigyaUser.load();
      if (user != null) {
         showLoginView();
      }
      else {
         View loginView = findViewById(R.id.login_view);
         loginView.setVisibility(View.VISIBLE);
         View loginButton = loginView.findViewById(R.id.login_auth);
         loginButton.setOnClickListener(loginClickListener);
         View subscribe = loginView.findViewById(R.id.login_subscribe);
         // Sign-in and subscribe share one listener, which must tell them apart by view.
         subscribe.setOnClickListener(loginClickListener);

         View signUpGoogleBtn = loginView.findViewById(R.id.signup_social);
         signUpGoogleBtn.setOnClickListener(signupClickListener);
      }
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.options_menu, menu);
      // The mode group is removed from the shared options menu, so view-mode items never appear
      // here.
      menu.removeGroup(R.id.mode_group);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected final void onResume() {
      super.onResume();
      // Registered here and unregistered in onPause, so broadcasts arrive only while the screen is
      // in front.
      AuthBroadcasts.registerAuthReceiver(authReceiver);
      FlurryAgent.logEvent("Welcome Page", new TrackingEvent().getParams(), true);
   }

   @Override
   protected final void onPause() {
      super.onPause();
      // Any open dialog is cancelled and the reference cleared, so none survives a pause.
      if (dialog != null) {
         dialog.cancel();
         dialog = null;
      }
      AuthBroadcasts.unregisterReceiver(authReceiver);
      FlurryAgent.endTimedEvent("Welcome Page");
   }

   private void showLoginView() {
      // Wires the same button ids as the sign-in panel, but inside the signed-in panel, then hides
      // the sign-in panel.
      View loginView = findViewById(R.id.loggedin);
      loginView.setVisibility(View.VISIBLE);
      View loginButton = loginView.findViewById(R.id.login_auth);
      loginButton.setOnClickListener(loginClickListener);
      View subscribe = loginView.findViewById(R.id.login_subscribe);
      subscribe.setOnClickListener(loginClickListener);
      findViewById(R.id.login_view).setVisibility(View.GONE);
   }

   @Override
   public final void onLogin(GigyaUser user, String message) {
      // Switches to the signed-in panel only when the user's siteUid flag is false; otherwise the
      // screen is left as it is.
      if (!user.siteUid) {
         showLoginView();
      }
   }

   @Override
   protected final boolean isTopLevelActivity() {
      return true;
   }

   @Override
   protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
         // Only a successful login result ends this screen; a cancelled one leaves it open for
         // another try.
         case REQUEST_CODE_LOGIN:
            if (resultCode == RESULT_OK) {
               setResult(RESULT_OK);
               finish();
            }
            break;
      }
   }
}
