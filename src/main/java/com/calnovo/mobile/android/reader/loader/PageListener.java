/*
 * Callbacks DispatchHandler invokes on its thread for loading errors, loaded pages and page
 * changes.
 */
package com.calnovo.mobile.android.reader.loader;

import java.util.ArrayList;

public interface PageListener {
  void onError2();

  void onVersionNotSupported();

  void onSystemUnavailable();

  void onPageLoaded(IssueDetails page);

  void onPagesLoaded(ArrayList pages);

  void onPageChanged();

}
