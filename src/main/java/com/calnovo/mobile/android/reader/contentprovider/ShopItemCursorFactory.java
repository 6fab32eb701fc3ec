/*
 * Builds an in-memory cursor of shop items from several API calls. buildShopItemCursor fetches the
 * storefront and adds one row per storefront item. Then, for each requested category found in the
 * storefront, it fetches that category and adds a row per featured publication and per
 * merchandising asset. Every row has the twelve columns declared in cols, and its first value,
 * shopItem or maItem, tells which group of columns is filled. An ApiErrorException from any call
 * discards all rows gathered so far and yields null.
 */
package com.calnovo.mobile.android.reader.contentprovider;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.CategoryResult;
import com.calnovo.mobile.android.reader.api.model.IssueListResult;
import com.calnovo.mobile.android.reader.api.model.StorefrontResult;
import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import java.util.ArrayList;

public class ShopItemCursorFactory
{
	private static final String tag = ShopItemCursorFactory.class.getSimpleName();

	/**
	 * Build a cursor whose rows contain the shop items that fall
	 * under the desired categories. Also includes rows for the
	 * storefront's own items, which have no category.
	 *
	 * @param currentShopCatalog The current shop catalog.
	 * @param categories Array of category ids.
	 * @return Cursor of shop items, or null if the storefront could not be fetched.
	 */
	static Cursor buildShopItemCursor(String currentShopCatalog, String[] categories)
	{
		MatrixCursor results = null;
		try
		{
			StorefrontResult shopItems = ApiClient.fetchStorefront(currentShopCatalog);
			if (shopItems != null)
			{
				// Construct return result object.
				String[] cols = { "type", "categoryId", "categoryUrl", "pubId",
								  "shopItemThumbnail", "name", "shopItemUrl",
								  "maImage", "maCategoryId", "maCategoryUrl",
								  "date", "description" };
				results = new MatrixCursor(cols);

				// Fill in the storefront's own items with an empty category.
				ArrayList<ShopEntity> items = shopItems.getIndexTwoPublications();
				if (items != null && items.size() > 0)
				{
					for (ShopEntity item: items)
					{
						// Storefront items get empty strings for the category columns and null for
						// the merchandising and the last two columns.
						results.addRow(new Object[] { "shopItem", "", "", item.getId(), item.getThumbnailUrl(), item.getDisplayName(),
													  item.getShopUrl(), null, null, null, null, null });
					}
				}

				// Categories missing from the storefront are skipped; an id that appears twice in
				// categories adds its rows twice.
				for (String category: categories)
				{
					ShopPriceInfo shopCategory = shopItems.findCategoryById(category);
					if (shopCategory != null)
					{
						String shopCatalog = shopCategory.getShopUrl();
						// The shop URL of the category is passed along and also fills the
						// categoryUrl column of every row from this category.
						CategoryResult categoryDetails = ApiClient.fetchShopCategory(currentShopCatalog, category, shopCatalog);
						if (categoryDetails != null)
						{
							ArrayList<ShopEntity> shopEntities = categoryDetails.getFeaturedPublications();
							if (shopEntities != null && shopEntities.size() > 0)
							{
								for (ShopEntity shopEntity: shopEntities)
								{
								    // One extra API call per featured publication; its title and
								    // description fill the last two columns of the row.
								    IssueListResult issueList = ApiClient.fetchIssueList(shopEntity.getShopUrl());
								    String name = issueList.getTitle();
								    String date = issueList.getDescription();

								    results.addRow(new Object[] { "shopItem", category, shopCatalog, shopEntity.getId(),
																  shopEntity.getThumbnailUrl(), shopEntity.getDisplayName(),
																  shopEntity.getShopUrl(), null, null, null, name, date });
								}
							}
							
							ArrayList<ShopDetails> merchandisingAssets = categoryDetails.getMerchandisingAssets();
							if (merchandisingAssets != null && merchandisingAssets.size() > 0)
							{
								for (ShopDetails shopDetails: merchandisingAssets)
								{
								    // Merchandising rows fill only the three ma columns besides
								    // type and category; the publication columns stay null.
								    results.addRow(new Object[] { "maItem", category, shopCatalog, null, null, null, null,
									                              shopDetails.getImageUrl(), shopDetails.getCategoryId(),
									                              shopDetails.getTargetUrl(), null, null });
								}
							}
						}
					}
				}
			}
		}
		catch (ApiErrorException e)
		{
			e.printStackTrace();
			results = null;
		}

		return results;
	}
}
