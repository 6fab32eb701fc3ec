package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

import java.io.File;

public class VideoPlayerActivity extends BaseActivity {
   protected VideoView videoView;
   private String filePath;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.video_player);
      Window window = getWindow();
      window.setFeatureInt(1, 1);
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      videoView = (VideoView) findViewById(R.id.video);
      filePath = getIntent().getStringExtra("file");
      if (filePath != null) {
         if (new File(filePath).exists() || filePath.startsWith("http://")) {
            if (filePath.startsWith("http://") && NetworkUtil.isMobileNetwork()) {
               DialogFactory dialogFactory = new DialogFactory(this);
               MessageDialog dialog = dialogFactory.buildResourceMessageDialog(R.string.warn_mobile_network);
               dialog.showWhenActive(this);
               dialog.setOnDismissListener(new VideoDismissListener(this));
            }
            else {
               videoView.setVideoPath(filePath);
               // Playback is requested and a progress dialog shown; the prepared, completion and
               // error events are then handled by the listener classes attached below.
               videoView.start();
               showActivityProgressDialog();

               MediaController mediaController = new MediaController(this);
               videoView.setMediaController(mediaController);

               videoView.setOnCompletionListener(new VideoCompletionListener(this));

               videoView.setOnPreparedListener(new VideoPreparedListener(this));

               videoView.setOnErrorListener(new VideoErrorListener(this));
            }
         }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.item_dismiss:
            // Dismiss stops playback before closing, so the stream is released with the screen.
            videoView.stopPlayback();
            finish();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }
}
