package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.shop.cart.PublicationCallback;
import com.calnovo.mobile.android.reader.shop.cart.ShopListener;

/**
 * Activity for shop content that features deals.
 * 
 */
public class ShopDealsActivity extends ShopSectionBaseActivity implements
       PublicationCallback, ShopListener, ShopCallbacks {
}
