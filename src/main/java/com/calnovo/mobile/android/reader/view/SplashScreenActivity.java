package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Bundle;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.util.List;

/**
 * The launcher. Brings the saved user back (online with the saved credentials or the saved social
 * sign-in, offline from the stored session), counts the use for the rate prompt, then routes to
 * the home screen that the settings name, or to Welcome when nobody is signed in.
 */
public class SplashScreenActivity extends BaseActivity {
    private static final String LOG_TAG = "SplashScreenActivity";

    /** Receives the session results (SessionManager codes) and the rate prompt codes 59 and 60. */
    final SplashScreenHandler sessionListener = new SplashScreenHandler(this);

    /** Posted once a session result has arrived. */
    final Runnable launchRunnable = new SplashScreenStartRunnable(this);

    private final Runnable startRunnable = new SplashActivityRunnable(this);

    /** Set by the handler: true when the session came up (code 0), false when it did not. */
    boolean retryPending;

    IssueController dataManager;

    private boolean routed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The kill intent clears the task and closes the app through this screen.
        if (getIntent().getBooleanExtra("kill", false)) {
            finish();
            return;
        }
        setContentView(R.layout.splash_screen);
        sessionListener.setActivity(this);
        sessionListener.post(startRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("kill", false)) {
            finish();
        }
    }

    /**
     * Starts the session: a saved social sign-in asks the social service for the user first, a
     * connection logs in again with the saved credentials, and offline the stored session is
     * restored (code 7).
     */
    void checkSessionAndStart() {
        // The explore pages are fetched ahead while the session comes up.
        if (SettingsPrefs.getHomeScreen() == 0 && DeviceInfo.hasConnection()) {
            dataManager = IssueController.getInstance();
            dataManager.addListener(new SplashLoadListener(this));
            dataManager.fetchIssues();
        }
        if (!DeviceInfo.hasConnection()) {
            sessionListener.sendEmptyMessage(7);
        } else if (GigyaUser.load() != null) {
            getGigyaService().a("socialize.getUserInfo", new com.gigya.socialize.f(), true,
                    new GigyaResponseListener(this), null);
        } else {
            SessionManager.getInstance().loginSaved(sessionListener);
        }
    }

    /**
     * Counts this use for the rate prompt and asks whether to prompt: the handler then gets 59
     * (show the prompt) or 60 (route on).
     */
    void resumeSession() {
        SessionManager.getInstance().loadReviewState();
        SessionManager.getInstance().requestReviewPrompt(sessionListener);
    }

    /**
     * Routes once: to Welcome when the session did not come up, to the library item that a
     * widget or notification intent names, else to the user's home screen (after any dialog that
     * is still showing has been dismissed).
     */
    void routeFromIntent() {
        if (routed) {
            return;
        }
        routed = true;
        if (!retryPending || !SessionManager.getInstance().hasCurrentUser()) {
            startActivity(new Intent(ActivityIntents.welcomeIntent));
            finish();
            return;
        }
        Intent intent = getIntent();
        String pubId = intent.getStringExtra("pub_id");
        String issueId = intent.getStringExtra("issue_id");
        if (pubId != null && issueId != null) {
            goLibrary(pubId, issueId);
            finish();
            return;
        }
        // A dialog that is still showing is waited for; one already dismissed (the rate prompt,
        // whose buttons route before its dismissal is handled) is not.
        List dialogs = getShownDialogs();
        MessageDialog last = dialogs.isEmpty() ? null : (MessageDialog) dialogs.get(dialogs.size() - 1);
        if (!isPaused() && last != null && last.isShowing()) {
            last.setOnDismissListener(new HomescreenDismissListener(this));
        } else {
            goUserHomescreen();
            finish();
        }
    }
}
