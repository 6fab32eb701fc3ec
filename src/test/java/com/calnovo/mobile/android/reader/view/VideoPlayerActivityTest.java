/*
 * Opens the video player through the same intent action the issue readers use, pointing it at an
 * empty file written to the cache directory. It then drives the video view's listeners by hand
 * through Robolectric's shadow. One test fires the completion listener and expects the activity to
 * finish. The other fires the error listener and expects no progress dialog left showing and an
 * error dialog with the fourth error message.
 */
package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.StartDriver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video player, opened as the issue readers open it, plays the local file it is given and
 * closes when the video ends; a file that fails to play takes the spinner away and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playsTheLocalFileItIsGivenAndClosesAtTheEnd() throws Exception {
        File file = new File(App.getContext().getCacheDir(), "clip.mp4");
        // An empty file is enough, because the shadow video view records the path and the state
        // without decoding any media.
        new FileOutputStream(file).close();
        Intent intent = new Intent(ActivityIntents.videoPlayerIntent);
        intent.putExtra("file", file.getPath());

        VideoPlayerActivity player = (VideoPlayerActivity) StartDriver.follow(intent);
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(file.getPath(), video.getVideoPath());
        // START shows that the player called start on the view after setting its path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The shadow never plays anything, so the end of the video is brought about by calling the
        // stored completion listener directly.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFileThatFailsToPlayTakesAwayTheSpinnerAndSaysSo() throws Exception {
        File file = new File(App.getContext().getCacheDir(), "broken.mp4");
        new FileOutputStream(file).close();
        Intent intent = new Intent(ActivityIntents.videoPlayerIntent);
        intent.putExtra("file", file.getPath());

        VideoPlayerActivity player = (VideoPlayerActivity) StartDriver.follow(intent);
        // Calling the registered error listener directly takes the player down its failure path,
        // which the shadow would not reach on its own.
        shadowOf(player.videoView).getOnErrorListener().onError(null, 1, 0);

        // Every dialog shown so far is checked, so a progress dialog that is still visible fails
        // the test, while one already dismissed passes.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        TextView body = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body);
        assertEquals(player.getString(R.string.dialog_error_message_04), body.getText().toString());
    }
}
