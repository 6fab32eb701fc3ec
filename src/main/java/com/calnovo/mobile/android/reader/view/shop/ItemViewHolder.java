package com.calnovo.mobile.android.reader.view.shop;

import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

/**
 * Holds the child views of a shop item row
 * so they need not be looked up again.
 * 
 */
public final class ItemViewHolder {

    // the ShopEntity represented by this holder:
    public ShopEntity item;
    
    // thumbnail
    ImageView thumbnail;
    
    // title of entity
    TextView titleView;
    
    // subtitle of entity
    TextView subtitleView;
    
    /**
     * The adapter that created this holder. It is fixed for the holder's life.
     */
    final ShopSearchAdapter owner;
    
    
    public ItemViewHolder(ShopSearchAdapter owningAdapter) {
        
        // Only the owner is set here. item and the three views stay null until assigned.
        this.owner = owningAdapter;
        
    }
    
    
}
