/*
 * Runs on the UI thread after the config loads: it hides the international-stores progress panel,
 * then fills the list through the fragment's populateStores.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

final class StoreConfigUiRunnable
    implements Runnable {

  StoreConfigUiRunnable (StoreConfigListener l) {
    listener = l;
  }

  private final StoreConfigListener listener;

  @Override
  public final void run () {
    // Hide progress panel.
    listener.fragment.activity.findViewById(R.id.internation_stores_progress).setVisibility(View.GONE);
    listener.fragment.populateStores();
  }
}
