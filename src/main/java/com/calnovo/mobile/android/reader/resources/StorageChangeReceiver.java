package com.calnovo.mobile.android.reader.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;

import java.io.File;

/**
 * Reacts to the external storage being unmounted, ejected or removed. If the app directory is
 * gone, the library is reset and an alert is shown.
 */
public class StorageChangeReceiver extends BroadcastReceiver {

  /**
   * Filter specification.
   */
  private static IntentFilter filter = null;

  /**
   * Receive call of any filter.
   *
   * {@inheritDoc}
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    String title = context.getString(R.string.alert_no_sdcard_title);
    String message = context.getString(R.string.alert_no_sdcard_message);

    File appDir = new File(FileStorage.appDir);
    if (!appDir.exists() && !App.isVerbose()) {
      LibraryManager.getInstance().releaseLibraryState();
      if (App.isDebugLogging()) {
        App.setVerbose(true);
      } else {
        Intent notification = ActivityIntents.createDialogIntent(title, message);
        context.startActivity(notification);
      }
    }
  }

  /**
   * Create and return the filter.
   *
   * @return The one and only filter.
   */
  public static IntentFilter createIntentFilter() {
    if (filter == null) {
      filter = new IntentFilter();
      filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
      filter.addAction(Intent.ACTION_MEDIA_EJECT);
      filter.addAction(Intent.ACTION_MEDIA_REMOVED);
      filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
      filter.addDataScheme("file");
    }

    return filter;
  }

}
