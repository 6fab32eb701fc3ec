package com.calnovo.mobile.android.reader.shop.cart;

import android.content.Intent;

/**
 * Helper class holding the category and subcategory params read from an Intent
 */
public final class ShopCategoryParams {

	public String categoryId;
	public String categoryDisplayName;
	public String categoryUrl;
	public String subcategoryId;
	public String subcategoryDisplayName;
	public String subcategoryUrl;
	final ShopManager manager;
	
	/**
	 * @param master Owning manager
	 * @param i Intent carrying the category and subcategory extras
	 */
	public ShopCategoryParams(ShopManager master, Intent i) {
		
		manager = master;
		// Each extra is null when the Intent lacks it. No defaults are applied, so readers of
		// these fields have to handle null.
		categoryDisplayName = i.getStringExtra("shop_category_displayname");
		categoryId = i.getStringExtra("shop_category_id");		
		categoryUrl = i.getStringExtra("shop_category_url");
		
		subcategoryDisplayName = i.getStringExtra("shop_subcategory_displayname");
		subcategoryId = i.getStringExtra("shop_subcategory_id");		
		subcategoryUrl = i.getStringExtra("shop_subcategory_url");
	}
	
}
