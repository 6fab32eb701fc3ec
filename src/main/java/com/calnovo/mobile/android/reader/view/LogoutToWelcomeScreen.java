package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens that go to the Welcome screen and close after sign-out.
 */
public interface LogoutToWelcomeScreen {
}
