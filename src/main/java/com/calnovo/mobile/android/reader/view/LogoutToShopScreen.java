package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens that go to the shop after sign-out.
 */
public interface LogoutToShopScreen {
}
