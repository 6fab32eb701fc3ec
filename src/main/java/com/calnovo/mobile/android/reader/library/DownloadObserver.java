package com.calnovo.mobile.android.reader.library;

/**
 * Each failure kind gets its own callback, and onItem reports a single download.
 */
public interface DownloadObserver {
  public void onError();
  public void onItem(Downloadable download);
  public void onError2();
  public void onSystemUnavailable();
  public void onVersionNotSupported();
}
