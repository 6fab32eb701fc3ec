/*
 * Captures the arguments for SessionManager.login so the call can be run later, on whatever thread
 * executes this Runnable; the outcome is reported through the captured handler.
 */
package com.calnovo.mobile.android.reader.session;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;

final class LoginRunnable implements Runnable {
  final SessionManager owner;
  final HomeMessageHandler callback;
  final String userId;
  final String token;
  final GigyaUser credentials;

  LoginRunnable(SessionManager owner, HomeMessageHandler callback, String userId, String token, GigyaUser credentials) {
    this.owner = owner;
    this.callback = callback;
    this.userId = userId;
    this.token = token;
    this.credentials = credentials;
  }

  public final void run() {
    // Forwards the captured values unchanged and returns nothing.
    this.owner.login(this.callback, this.userId, this.token, this.credentials);
  }
}
