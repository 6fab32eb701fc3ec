/*
 * Waits for the session config to load, then hands the store-list refresh to StoreConfigUiRunnable
 * on the UI thread. The two error callbacks do nothing, and the fragment field is package-visible
 * so that runnable can reach it.
 */
package com.calnovo.mobile.android.reader.view.settings;

import com.calnovo.mobile.android.reader.session.ConfigListener;

final class StoreConfigListener
    implements ConfigListener {

  StoreConfigListener (InternationalStoresFragment f) {
    fragment = f;
  }

  final InternationalStoresFragment fragment;

  @Override
  public final void onConfigLoaded() {
    fragment.activity.runOnUiThread(new StoreConfigUiRunnable(this));
  }

  @Override
  public final void onConfigLoadError(int resultCode) {}

  @Override
  public final void onConfigLoadFinishedWError() {}
}
