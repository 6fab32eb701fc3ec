package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screen that holds the registration form.
 */
public interface RegistrationView {
}
