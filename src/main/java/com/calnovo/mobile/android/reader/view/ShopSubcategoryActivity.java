package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.view.View;

/**
 * Shop screen for a subcategory that a category's row opens (createShopSubcategoryListIntent):
 * its publications as a grid of thumbnails that open their shop pages.
 */
public class ShopSubcategoryActivity extends ShopSectionBaseActivity {

    String subcategoryId;
    String subcategoryUrl;
    private final Runnable loadTask = new ShopSubcategoryRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        subcategoryId = getIntent().getStringExtra("shop_subcategory_id");
        subcategoryUrl = getIntent().getStringExtra("shop_subcategory_url");
        super.onCreate(savedInstanceState);
    }

    @Override
    View.OnClickListener createClickListener() {
        return new ShopSubcategoryClickListener(this);
    }

    @Override
    String getScreenTitle() {
        return getIntent().getStringExtra("shop_category_displayname") + " | "
                + getIntent().getStringExtra("shop_subcategory_displayname");
    }

    /** Loads the subcategory's publications. */
    @Override
    public void refresh() {
        setLoading(true);
        loadTask.run();
    }
}
