package com.calnovo.mobile.android.reader.view;

/**
 * Marks the shop screens that show the shop's content: category, mosaic, generic list and buy page.
 */
public interface ShopCallbacks {
}
