/*
 * Receives a success flag and an issue id, which DispatchHandler sends for codes 15 and 16.
 */
package com.calnovo.mobile.android.reader.loader;

public interface ResultListener {
   void onResult(boolean success, String issueId);
}
