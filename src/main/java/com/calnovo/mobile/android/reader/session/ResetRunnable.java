/*
 * Loads the config synchronously and, only after the load returns, clears the owner's
 * configLoading flag.
 */
package com.calnovo.mobile.android.reader.session;

final class ResetRunnable implements Runnable {
  final SessionManager owner;

  ResetRunnable(SessionManager owner) {
    this.owner = owner;
  }

  public void run() {
    this.owner.loadConfigSync();

    synchronized (this.owner.configLoading) {
      this.owner.configLoading = false;
    }
  }
}
