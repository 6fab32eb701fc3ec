/*
 * Signs in from a login screen opened with a notification's publication and issue extras, twice,
 * on an extra-large landscape configuration against a local ReaderServer. The helper fills the
 * credentials, taps btnLoginSkip and polls the main looper until the app starts an activity; it
 * requires that intent to carry push_open_issue before following it into LibraryActivity. Between
 * the two sign-ins the test signs out through the Library's menu and its confirmation dialog.
 * After the second sign-in it checks that the Library settles on the pushed issue and shows no
 * error_scan_deep dialog.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReaderServer;

/**
 * A sign-in opened from an issue's notification hands the issue to My Library, whatever the
 * home screen setting; signed out and in again, the Library reloads the same library without an
 * error and picks the issue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class NotificationSignInTest {

	@Test
	public void aSignInFromANotificationOpensTheLibraryWithTheIssue() throws Exception {
		// The finally block stops the server even when an assertion fails.
		ReaderServer server = StartDriver.startServer();
		try {
			ApiClient.register("reader@example.org", "secret", false, false, null);
			server.addEntitlement("reader@example.org", "i2001");
			// With two issues entitled, the later check that the current issue is i2001 shows that
			// the pushed issue was picked and not merely the only one.
			server.addEntitlement("reader@example.org", "i3001");
			LibraryActivity library = signInFromNotification();
			// the Library reads the pushed issue from its intent
			assertEquals("p200", library.getIntent().getStringExtra("pub_id"));
			assertEquals("i2001", library.getIntent().getStringExtra("issue_id"));
			shadowOf(library).clickMenuItem(R.id.sign_out_menu_item);
			ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Drops the intents queued during sign-out, so the second sign-in's poll only sees an
			// activity started by that sign-in.
			shadowOf(library.getApplication()).clearNextStartedActivities();
			library = signInFromNotification();
			// Runs the main looper for about five seconds (100 rounds of 50 ms) with no early
			// exit, so the reload finishes before currentIssue is read.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertEquals("i2001", library.currentIssue.getIssueId());
			// Dialogs without a dialog_body view are skipped by the null check; only a dialog
			// still showing with the error_scan_deep text fails the test.
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				TextView body = (TextView) shown.findViewById(R.id.dialog_body);
				assertFalse(shown.isShowing() && body != null
						&& body.getText().toString().equals(library.getString(R.string.error_scan_deep)));
			}
		} finally {
			StartDriver.stop(server);
		}
	}

	private static LibraryActivity signInFromNotification() throws Exception {
		Activity login = StartDriver.follow(ActivityIntents.createLoginDefaultIntent()
				.putExtra("notification_pub_id", "p200").putExtra("notification_issue_id", "i2001"));
		((EditText) login.findViewById(R.id.txtLoginUsername)).setText("reader@example.org");
		((EditText) login.findViewById(R.id.txtLoginPassword)).setText("secret");
		login.findViewById(R.id.btnLoginSkip).performClick();
		Intent started = null;
		// Polls up to 200 times at 50 ms, about ten seconds; if nothing starts, started stays null
		// and the next line's call ends the test with an exception.
		for (int i = 0; i < 200 && started == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			started = shadowOf(login.getApplication()).getNextStartedActivity();
		}
		assertTrue(started.getBooleanExtra("push_open_issue", false));
		return (LibraryActivity) StartDriver.follow(started);
	}
}
