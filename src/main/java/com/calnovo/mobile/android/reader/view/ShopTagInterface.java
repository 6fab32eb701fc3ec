package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens of the shop section: they follow the store locale and the active newsstand.
 */
public interface ShopTagInterface {
}
