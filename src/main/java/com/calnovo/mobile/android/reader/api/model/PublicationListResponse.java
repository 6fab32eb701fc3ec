/*
 * Holds the publications from a list reply in three lists, chosen by the list type the parser met
 * (title matches, featured, autocomplete matches), plus a search key.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

import java.util.ArrayList;

public final class PublicationListResponse extends ServiceResponse {

    /**
     * Each list stays null until its first add, so a getter returns null, not an empty list, when
     * the reply held no publication of that type.
     */
    private ArrayList titleMatches;
    private ArrayList featured;
    private ArrayList autocompleteMatches;
    private String searchKey;

    public final ArrayList getTitleMatches() {
        return titleMatches;
    }

    /**
     * Publications are appended in the order the parser meets them.
     */
    public final void addTitleMatch(ShopEntity entity) {
        if (titleMatches == null) {
            titleMatches = new ArrayList();
        }

        titleMatches.add(entity);
    }

    public final ArrayList getFeatured() {
        return featured;
    }

    public final void addFeatured(ShopEntity entity) {
        if (featured == null) {
            featured = new ArrayList();
        }

        featured.add(entity);
    }

    public final ArrayList getAutocompleteMatches() {
        return autocompleteMatches;
    }

    public final void addAutocompleteMatch(ShopEntity entity) {
        if (autocompleteMatches == null) {
            autocompleteMatches = new ArrayList();
        }

        autocompleteMatches.add(entity);
    }

    public final String getSearchKey() {
        return searchKey;
    }

    public final void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
