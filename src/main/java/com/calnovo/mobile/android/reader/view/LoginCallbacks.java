package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens of the sign-in flow (Welcome, Login); as WelcomeTagInterface, Home takes them
 * back to the Welcome screen.
 */
public interface LoginCallbacks extends WelcomeTagInterface {
}
