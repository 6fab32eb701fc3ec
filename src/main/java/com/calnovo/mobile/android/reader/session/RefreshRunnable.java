/*
 * Captures the arguments for SessionManager.verifyDevice so the device check can run later on
 * another thread, with the result reported through the captured ErrorMessageHandler.
 */
package com.calnovo.mobile.android.reader.session;

final class RefreshRunnable implements Runnable {
  final SessionManager owner;
  final ErrorMessageHandler callback;
  final String userId;
  final String token;
  final String provider;


  RefreshRunnable(SessionManager owner, ErrorMessageHandler callback, String userId, String token, String provider) {
    this.owner = owner;
    this.callback = callback;
    this.userId = userId;
    this.token = token;
    this.provider = provider;

  }

  public final void run() {
    this.owner.verifyDevice(this.callback, this.userId, this.token, this.provider);
  }
}
