package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens that go to the home screen after sign-out.
 */
public interface LogoutToHomeScreen {
}
