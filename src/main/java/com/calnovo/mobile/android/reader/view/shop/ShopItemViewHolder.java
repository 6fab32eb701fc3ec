/*
 * Row cache for ShopItemAdapter that holds a row's child views and the entity it shows, so
 * recycled rows skip findViewById.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

public final class ShopItemViewHolder {
    ImageView thumbnail;
    TextView nameText;
    TextView authorText;
    TextView priceText;
    View loadingView;
    final ShopItemAdapter owner;
    /**
     * Set each time getView binds the row; null until then.
     */
    public ShopEntity item;

    public ShopItemViewHolder(ShopItemAdapter owner) {
        this.owner = owner;
        this.item = null;
    }
}
