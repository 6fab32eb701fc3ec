package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.shop.cart.PublicationCallback;
import com.calnovo.mobile.android.reader.shop.cart.ShopListener;

/**
 * Activity for shop content that features interactive content.
 * 
 */
public class ShopInteractiveActivity extends ShopSectionBaseActivity implements
       PublicationCallback, ShopListener, ShopCallbacks {
}
