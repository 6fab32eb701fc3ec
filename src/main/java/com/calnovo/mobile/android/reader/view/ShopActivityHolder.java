package com.calnovo.mobile.android.reader.view;

/**
 * Holds a reference to the shop activity.
 */
final class ShopActivityHolder {

    public ShopActivityHolder(ShopActivity a) {
        activity = a;
    }

    /**
     * Set once in the constructor; the reference never changes.
     */
    final ShopActivity activity;

    
}
