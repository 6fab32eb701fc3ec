/*
 * Captures the arguments for SessionManager.loginWithOptions so the call can be run later, on
 * whatever thread executes this Runnable. The fields are final and set once, so each instance
 * performs exactly one fixed call each time it runs.
 */
package com.calnovo.mobile.android.reader.session;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;

final class AuthRunnable implements Runnable {
  final SessionManager owner;
  final AccountMessageHandler callback;
  final String userId;
  final String token;
  final boolean isNew;
  final boolean isSilent;
  final GigyaUser credentials;

  AuthRunnable(SessionManager owner, AccountMessageHandler callback, String userId, String token, boolean isNew, boolean isSilent, GigyaUser credentials) {
    this.owner = owner;
    this.callback = callback;
    this.userId = userId;
    this.token = token;
    this.isNew = isNew;
    this.isSilent = isSilent;
    this.credentials = credentials;
  }

  /**
   * Passes every captured value through unchanged; results and errors are reported through the
   * callback handler, not returned.
   */
  public final void run() {
    this.owner.loginWithOptions(this.callback, this.userId, this.token, this.isNew, this.isSilent, this.credentials);
  }
}
