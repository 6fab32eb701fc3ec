package com.calnovo.mobile.android.reader.session;

/**
 * Declares callbacks for a loaded config, a load error with a code, and a load that finished with
 * an error.
 */
public interface ConfigListener {
  public void onConfigLoaded();

  public void onConfigLoadError(int code);

  public void onConfigLoadFinishedWError();
}
