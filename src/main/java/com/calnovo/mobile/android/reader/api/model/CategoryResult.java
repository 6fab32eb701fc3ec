/*
 * Holds what CategoryParser extracts from a category response: the category's name, description
 * and header URL, its child categories and merchandising assets, and three publication lists with
 * their titles. It also holds the total read from the publicationLists element. Each list stays
 * null until its first add, so a getter returns null, not an empty list, when the response had
 * none of that kind. Getters return the stored lists themselves, so callers see the same objects
 * and any change they make to them.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import java.util.ArrayList;

public final class CategoryResult extends ServiceResponse {
    private String name;
    private String localPublicationsTitle;
    private String headerUrl;
    /**
     * These are raw lists. As the add methods show, merchandisingAssets holds ShopDetails,
     * categories holds ShopPriceInfo, and the three publication lists hold ShopMagazine.
     */
    private ArrayList merchandisingAssets;
    private String internationalPublicationsTitle;
    private String featuredTitle;
    private ArrayList localPublications;
    /**
     * Stays 0 when no publicationLists element was parsed.
     */
    private int publicationTotal;
    private ArrayList categories;
    private String description;
    private ArrayList internationalPublications;
    private ArrayList featuredPublications;

    public final void addMerchandisingAsset(ShopDetails asset) {
        if (merchandisingAssets == null) merchandisingAssets = new ArrayList();
        merchandisingAssets.add(asset);
    }

    public final ArrayList getMerchandisingAssets() {
        return merchandisingAssets;
    }

    /**
     * The merchandising assets, which the category screen shows in its carousel.
     */
    public final ArrayList getCarouselPublications() {
        // Returns the same list object as getMerchandisingAssets.
        return merchandisingAssets;
    }

    public final void addLocalPublication(ShopMagazine shopMagazine) {
        if (localPublications == null) localPublications = new ArrayList();
        localPublications.add(shopMagazine);
    }

    public final ArrayList getLocalPublications() {
        return localPublications;
    }

    public final void addInternationalPublication(ShopMagazine shopMagazine) {
        if (internationalPublications == null) internationalPublications = new ArrayList();
        internationalPublications.add(shopMagazine);
    }

    public final ArrayList getInternationalPublications() {
        return internationalPublications;
    }

    public final void addFeaturedPublication(ShopMagazine shopMagazine) {
        if (featuredPublications == null) featuredPublications = new ArrayList();
        featuredPublications.add(shopMagazine);
    }

    public final ArrayList getFeaturedPublications() {
        return featuredPublications;
    }

    public final String getHeaderUrl() {
        return headerUrl;
    }

    public final void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final ArrayList getCategories() {
        return categories;
    }

    public final void addCategory(ShopPriceInfo category) {
        if (categories == null) categories = new ArrayList();
        categories.add(category);
    }

    /**
     * This setter and setLocalPublicationsTitle are package-private, so only classes in this
     * package, such as the parser, can call them.
     */
    final void setPublicationTotal(int publicationTotal) {
        this.publicationTotal = publicationTotal;
    }

    public final int getPublicationTotal() {
        return publicationTotal;
    }

    final void setLocalPublicationsTitle(String localPublicationsTitle) {
        this.localPublicationsTitle = localPublicationsTitle;
    }

    public final String getLocalPublicationsTitle() {
        return localPublicationsTitle;
    }

    public final void setInternationalPublicationsTitle(String internationalPublicationsTitle) {
        this.internationalPublicationsTitle = internationalPublicationsTitle;
    }

    public final String getInternationalPublicationsTitle() {
        return internationalPublicationsTitle;
    }

    public final void setFeaturedTitle(String featuredTitle) {
        this.featuredTitle = featuredTitle;
    }

    public final String getFeaturedTitle() {
        return featuredTitle;
    }

}
