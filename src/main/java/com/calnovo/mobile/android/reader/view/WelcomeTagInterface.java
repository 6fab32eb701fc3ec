package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens reached from Welcome: Home takes them back to the Welcome screen.
 */
public interface WelcomeTagInterface {
}
