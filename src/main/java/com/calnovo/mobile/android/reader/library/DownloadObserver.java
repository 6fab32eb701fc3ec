package com.calnovo.mobile.android.reader.library;

/**
 * Each failure kind gets its own callback, and onItem hands over the loaded library.
 */
public interface DownloadObserver {
  public void onError();
  public void onItem(IssueLibrary library);
  public void onError2();
  public void onSystemUnavailable();
  public void onVersionNotSupported();
}
