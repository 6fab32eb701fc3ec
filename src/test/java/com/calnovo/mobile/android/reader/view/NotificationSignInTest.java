package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ReaderServer;

/**
 * A sign-in opened from an issue's notification hands the issue to My Library, whatever the
 * home screen setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSignInTest {

	@Test
	public void aSignInFromANotificationOpensTheLibraryWithTheIssue() throws Exception {
		ReaderServer server = StartDriver.startServer();
		try {
			ApiClient.register("reader@example.org", "secret", false, false, null);
			server.addEntitlement("reader@example.org", "i2001");
			server.addEntitlement("reader@example.org", "i3001");
			Activity login = StartDriver.follow(ActivityIntents.createLoginDefaultIntent()
					.putExtra("notification_pub_id", "p200").putExtra("notification_issue_id", "i2001"));
			((EditText) login.findViewById(R.id.txtLoginUsername)).setText("reader@example.org");
			((EditText) login.findViewById(R.id.txtLoginPassword)).setText("secret");
			login.findViewById(R.id.btnLoginSkip).performClick();
			Intent started = null;
			for (int i = 0; i < 200 && started == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				started = shadowOf(login.getApplication()).getNextStartedActivity();
			}
			assertTrue(started.getBooleanExtra("push_open_issue", false));
			LibraryActivity library = (LibraryActivity) StartDriver.follow(started);
			// the Library reads the pushed issue from its intent
			assertEquals("p200", library.getIntent().getStringExtra("pub_id"));
			assertEquals("i2001", library.getIntent().getStringExtra("issue_id"));
		} finally {
			StartDriver.stop(server);
		}
	}
}
