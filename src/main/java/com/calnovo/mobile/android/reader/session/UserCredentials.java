/*
 * An immutable login identity holding the user id, a token, a provider and optional extras. When a
 * secret is given, the token is derived from the user id and secret, and an RC4 hex form of the
 * secret is kept, keyed by the SHA-256 hex of the user id. Without a secret, the given token is
 * kept and the encoded secret stays null.
 */
package com.calnovo.mobile.android.reader.session;

import com.calnovo.mobile.android.reader.crypto.CipherUtil;

import java.util.HashMap;

public final class UserCredentials {
  private String userId;
  private String secret;
  private String token;
  private String encodedSecret;

  private String provider;
  private HashMap extras;

  public UserCredentials(String userId, String secret, String token, String provider) {
    this.userId = userId;
    this.secret = secret;

    // With a secret, the token argument is ignored and replaced by the derived key.
    if (secret != null) {
      this.token = SessionManager.buildCredentialKey(userId, secret);

      this.encodedSecret = CipherUtil.encryptRc4Hex(secret, SessionManager.sha256Hex(userId));
    } else {
      // With no secret, encodedSecret stays null.
      this.token = token;
    }

    this.provider = provider;
  }

  public UserCredentials(String userId, String secret, String token, String provider, HashMap extras) {
    this(userId, secret, token, provider);
    // Extras are stored as the given reference, so later changes to that map show through
    // getExtras.
    this.extras = extras;
  }

  public final String getUserId() {
    return userId;
  }

  public final String getSecret() {
    return secret;
  }

  public final String getToken() {
    return token;
  }

  public final String getEncodedSecret() {
    return encodedSecret;
  }

  public final String getDisplayName() {
    // The display name is the user id itself.
    return userId;
  }

  public final String getProvider() {
    return provider;
  }

  public final void setExtras(HashMap extras) {
    this.extras = extras;
  }

  public final HashMap getExtras() {
    return extras;
  }
}
