package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Bean for storing the details of a publication in the Shop.
 * Note that this class extends {@link ShopItem}.
 */
public final class ShopMagazine extends ShopItem {

}
