package com.calnovo.mobile.android.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.StartDriver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video player, opened as the issue readers open it, plays the local file it is given and
 * closes when the video ends.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void playsTheLocalFileItIsGivenAndClosesAtTheEnd() throws Exception {
        File file = new File(App.getContext().getCacheDir(), "clip.mp4");
        new FileOutputStream(file).close();
        Intent intent = new Intent(ActivityIntents.videoPlayerIntent);
        intent.putExtra("file", file.getPath());

        VideoPlayerActivity player = (VideoPlayerActivity) StartDriver.follow(intent);
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(file.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
