/*
 * Holds the parsed storefront: three numbered publication lists with their titles, merchandising
 * assets, child categories and promotional categories. Each list is null until its first add, and
 * getters return the stored lists themselves. Only the child categories can be looked up by id.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import java.util.ArrayList;

public final class StorefrontResult extends ServiceResponse {
    /**
     * These are raw lists. As the add methods show, the publication lists hold ShopMagazine,
     * merchandisingAssets holds ShopDetails, and both category lists hold ShopPriceInfo.
     */
    private ArrayList indexOnePublications;
    private ArrayList merchandisingAssets;
    private String indexOneTitle;
    private String indexThreeTitle;
    private ArrayList indexThreePublications;
    private ArrayList indexTwoPublications;
    private ArrayList childCategories;
    private ArrayList promotionalCategories;
    private String indexTwoTitle;

    /**
     * Appends in document order and creates the list on the first call; the other add methods
     * follow the same pattern.
     */
    public final void addIndexOnePublication(ShopMagazine shopMagazine) {
        if (indexOnePublications == null) indexOnePublications = new ArrayList();

        indexOnePublications.add(shopMagazine);
    }

    public final ArrayList getIndexOnePublications() {
        return indexOnePublications;
    }

    public final void addIndexThreePublication(ShopMagazine shopMagazine) {
        if (indexThreePublications == null) indexThreePublications = new ArrayList();

        indexThreePublications.add(shopMagazine);
    }

    public final ArrayList getIndexThreePublications() {
        return indexThreePublications;
    }

    public final void addIndexTwoPublication(ShopMagazine shopMagazine) {
        if (indexTwoPublications == null) indexTwoPublications = new ArrayList();

        indexTwoPublications.add(shopMagazine);
    }

    public final ArrayList getIndexTwoPublications() {
        return indexTwoPublications;
    }

    public final void addMerchandisingAsset(ShopDetails asset) {
        if (merchandisingAssets == null) merchandisingAssets = new ArrayList();
        merchandisingAssets.add(asset);
    }

    public final ArrayList getMerchandisingAssets() {
        return merchandisingAssets;
    }

    public final ArrayList getChildCategories() {
        return childCategories;
    }

    /**
     * Scans the child categories in order and returns the first whose id matches ignoring case:
     * with ids "News" and "Sport", the query "sport" returns the second. Returns null if the list
     * was never created or nothing matches. Promotional categories are not searched.
     */
    public final ShopPriceInfo findCategoryById(String categoryId) {
        if (childCategories != null) {
            // Copies the raw list into a typed array so the loop can use ShopPriceInfo elements.
            for (ShopPriceInfo category : (ShopPriceInfo[])
                    childCategories.toArray(new ShopPriceInfo[childCategories.size()])) {
                if (category.getId().equalsIgnoreCase(categoryId))
                    return category;
            }
        }
        return null;
    }

    public final void addChildCategory(ShopPriceInfo category) {
        if (childCategories == null) childCategories = new ArrayList();
        childCategories.add(category);
    }

    public final ArrayList getPromotionalCategories() {
        return promotionalCategories;
    }

    public final void addPromotionalCategory(ShopPriceInfo category) {
        if (promotionalCategories == null) promotionalCategories = new ArrayList();
        promotionalCategories.add(category);
    }

    public final void setIndexOneTitle(String indexOneTitle) {
        this.indexOneTitle = indexOneTitle;
    }

    public final String getIndexOneTitle() {
        return indexOneTitle;
    }

    public final void setIndexTwoTitle(String indexTwoTitle) {
        this.indexTwoTitle = indexTwoTitle;

    }

    public final String getIndexTwoTitle() {
        return indexTwoTitle;
    }

    public final void setIndexThreeTitle(String indexThreeTitle) {
        this.indexThreeTitle = indexThreeTitle;
    }

    public final String getIndexThreeTitle() {
        return indexThreeTitle;
    }
}
