/*
 * Robolectric test of the More screen against a ReaderServer that is started at the top and
 * stopped in a finally block, even when an assertion fails. After a saved user and a launch, the
 * screen is opened from a copy of the shared moreIntent. It shows the user's address, and each of
 * four rows is then tapped through click. That helper taps the row, runs the main looper and
 * returns the row's label, so every check names the row it tapped before it inspects the activity,
 * dialog or intent that the tap produced.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;
import com.calnovo.mobile.android.reader.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ReaderServer;

/**
 * The More screen, opened by its action after the start has signed the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void theMoreScreenShowsTheUserAndEachRowDoesWhatItSays() throws Exception {
        ReaderServer server = StartDriver.startServer();
        try {
            StartDriver.saveUser("reader@example.org", "secret-1");
            // The launched activity is not used; launching makes the start sign the user in before
            // More opens.
            StartDriver.launch();
            // A copy is followed, leaving the shared ActivityIntents.moreIntent object itself as
            // it was.
            Activity more = StartDriver.follow(new Intent(ActivityIntents.moreIntent));
            assertEquals(MoreActivity.class, more.getClass());
            // The signed-in user's address is shown in this view.
            assertEquals("reader@example.org", ((TextView) more.findViewById(R.id.TextView11)).getText().toString());

            assertEquals("Send feedback", click(more, R.id.btnMoreSendFeedback));
            // Feedback starts HelpActivity, compared by the class name of the recorded intent's
            // component.
            assertEquals(HelpActivity.class.getName(),
                    shadowOf(more).getNextStartedActivity().getComponent().getClassName());

            assertEquals("Manage preferences", click(more, R.id.btnMoreManagePreferences));
            // Manage preferences shows a dialog titled Tips rather than starting a screen.
            assertEquals("Tips", title(ShadowDialog.getLatestDialog()));

            assertEquals("Legal notices", click(more, R.id.btnMoreLegalNotices));
            Intent legal = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, legal.getAction());
            // Legal notices starts a VIEW intent whose data is the session config's legal URL.
            assertEquals(SessionManager.getInstance().getConfig().legalUrl, legal.getDataString());
            // the browser opens it, and More stays in front of the app
            assertSame(more, StartDriver.follow(legal));

            assertEquals("Sign out", click(more, R.id.btnMoreLogOut));
            Dialog signOut = ShadowDialog.getLatestDialog();
            // Sign out asks first, with a showing dialog whose title comes from a string resource.
            assertTrue(signOut.isShowing());
            assertEquals(more.getString(R.string.dialog_logout_dont_ask_title), title(signOut));
        } finally {
            StartDriver.stop(server);
        }
    }

    private static String click(Activity screen, int row) {
        TextView view = (TextView) screen.findViewById(row);
        view.performClick();
        // Idling runs the work the click posted, such as a dialog or an activity start, before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return view.getText().toString();
    }

    private static String title(Dialog dialog) {
        // The dialogs checked here all carry their title in a view with this id.
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }
}
