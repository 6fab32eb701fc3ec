/*
 * Declares a single no-argument refresh method for implementers to act on.
 */
package com.calnovo.mobile.android.reader.content;

public interface Refreshable {
  void refresh();
}
