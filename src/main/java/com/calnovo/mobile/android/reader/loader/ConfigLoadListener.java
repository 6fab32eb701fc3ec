/*
 * One-shot listener for configuration loading. On each of the three outcomes it unregisters itself
 * from the SessionManager. Only on success does it start a new thread that runs PageLoadTask for
 * the active newsstand id.
 */
package com.calnovo.mobile.android.reader.loader;

import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;

final class ConfigLoadListener implements ConfigListener {
  final IssueController loader;

  ConfigLoadListener(IssueController loader) {
    this.loader = loader;
  }

  /* Starts the data loading thread after the configuration is loaded */
  @Override
  public final void onConfigLoaded() {
    // Unregistering first means any later config event cannot start another load thread through
    // this listener.
    SessionManager.getInstance().removeListener(this);
    // The id is read when the callback runs, so it names whichever issue is active once the
    // configuration has loaded.
    String currentIssue = SessionManager.getActiveNewsstandId();
    new Thread(new PageLoadTask(loader, currentIssue)).start();
  }

  @Override
  public final void onConfigLoadFinishedWError() {
    SessionManager.getInstance().removeListener(this);
  }

  @Override
  public final void onConfigLoadError(int code) {
    SessionManager.getInstance().removeListener(this);
  }
}
