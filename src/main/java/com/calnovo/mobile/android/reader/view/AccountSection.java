package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens of the account section (sign-in help such as the password reset).
 */
public interface AccountSection {
}
