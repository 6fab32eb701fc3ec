/*
 * Builds a StorefrontResult from a storefront response: three numbered publication lists with
 * their titles, merchandising assets, child categories and promotional categories. Each of these
 * objects is created on its start tag and added to the result at once. handleElement keeps boolean
 * flags for the open sections and current* references to the object being filled. handleText and
 * link elements then update whichever object those references point to. Text inside searchConfig
 * is not stored in the result but passed to static App methods, so parsing a storefront also
 * changes app-wide values. The result is created on first use and serves as both response and
 * error info.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.App;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import org.xml.sax.Attributes;

public class StorefrontParser extends ServiceResponseParser {
    private final String logTag = StorefrontParser.class.getSimpleName();
    /**
     * inIndexOne, inIndexTwo and inIndexThree mirror the index attribute of the open
     * publicationList, and at most one of them is true.
     */
    private boolean inIndexOne;
    private boolean inDisplayName;
    private boolean inChildCategories;
    private boolean inImage;
    private boolean inIndexTwo;
    private boolean inPromotionalCategories;
    private boolean inMerchandisingAssets;
    private boolean inIndexThree;
    private boolean inSearchTemplate;
    private boolean inAutocompleteTemplate;
    private boolean inTarget;
    private boolean inPublicationList;
    private boolean inMedia;
    private boolean inThumbnail;
    private boolean inSearchConfig;
    /**
     * Objects being filled, each non-null only between its own start and end tags.
     */
    private ShopPriceInfo currentCategory;
    private ShopMagazine currentPublication;
    private ShopPriceInfo currentPromotionalCategory;
    private ShopDetails currentAsset;

    @Override
    public final ErrorInfo getErrorInfo() {
        return getStorefrontResult();
    }

    @Override
    public final ServiceResponse getResponse() {
        return getStorefrontResult();
    }

    @Override
    protected final synchronized void handleElement(String tag, Attributes attrs, boolean open) {
        super.handleElement(tag, attrs, open);
        if (tag.equals("publicationList")) {
            inPublicationList = open;
            if (open) {
                // The index attribute picks the target list: index="2" sets only inIndexTwo. A
                // missing or different value clears all three flags, and so does the list's end
                // tag, so publications outside an indexed list are not collected.
                String index = attrs.getValue("index");
                if (index != null) {
                    inIndexOne = index.equals("1");
                    inIndexTwo = index.equals("2");
                    inIndexThree = index.equals("3");
                } else {
                    inIndexOne = inIndexThree = inIndexTwo = false;
                }
            } else inIndexOne = inIndexThree = inIndexTwo = false;
        } else if (tag.equals("searchConfig")) {
            inSearchConfig = open;
        } else if (tag.equals("searchTemplate")) {
            inSearchTemplate = open;
        } else if (tag.equals("autocompleteTemplate")) {
            inAutocompleteTemplate = open;
        } else if (tag.equals("displayName")) {
            inDisplayName = open;
        } else if (tag.equals("publication")) {
            if (open) {
                // A publication inside an indexed list becomes a new entry in exactly that list.
                // Inside merchandisingAssets it also gives the open asset its publication id,
                // which relies on a merchandisingAsset start tag having set currentAsset.
                if (inIndexOne || inIndexTwo || inIndexThree) {
                    currentPublication = new ShopMagazine();
                    currentPublication.setId(attrs.getValue("id"));
                    if (inIndexOne) {
                        getStorefrontResult().addIndexOnePublication(currentPublication);
                    } else if (inIndexTwo) {
                        getStorefrontResult().addIndexTwoPublication(currentPublication);
                    } else if (inIndexThree) {
                        getStorefrontResult().addIndexThreePublication(currentPublication);
                    }
                }
                if (inMerchandisingAssets) {
                    currentAsset.setPublicationId(attrs.getValue("id"));
                }
            } else currentPublication = null;
        } else if (tag.equals("link")) {
            // Links are routed by the open objects and flags, and several checks can match one
            // link. Outside media a link is a shop URL, and inside media and thumbnail it is a
            // thumbnail URL. An asset takes the links found inside its image or target element.
            if (currentPublication != null && !inMedia && open) {
                currentPublication.setShopUrl(attrs.getValue("href"));
            }
            if (currentPublication != null && inMedia && inThumbnail && open) {
                currentPublication.setThumbnailUrl(attrs.getValue("href"));
            }
            if (currentAsset != null && inImage && open)
                currentAsset.setImageUrl(attrs.getValue("href"));
            if (currentAsset != null && inTarget && open)
                currentAsset.setTargetUrl(attrs.getValue("href"));
            if (currentCategory != null && inMedia && inThumbnail && open)
                currentCategory.setThumbnailUrl(attrs.getValue("href"));
            if (currentCategory != null && !inMedia && open)
                currentCategory.setShopUrl(attrs.getValue("href"));
            if (currentPromotionalCategory != null && !inMedia && open) {
                currentPromotionalCategory.setShopUrl(attrs.getValue("href"));
            }
        } else if (tag.equals("media")) {
            inMedia = open;
        } else if (tag.equals("thumbnail")) {
            inThumbnail = open;
        } else if (tag.equals("merchandisingAssets")) {
            inMerchandisingAssets = open;
        } else if (tag.equals("merchandisingAsset")) {
            if (open) {
                currentAsset = new ShopDetails();
                currentAsset.setId(attrs.getValue("id"));
                getStorefrontResult().addMerchandisingAsset(currentAsset);
            } else currentAsset = null;
        } else if (tag.equals("image")) {
            inImage = open;
        } else if (tag.equals("category")) {
            // A category is a child category inside childCategories, checked first, and a
            // promotional category inside promotionalCategories. Inside merchandisingAssets it
            // only sets the open asset's category id.
            if (inChildCategories) {
                if (open) {
                    currentCategory = new ShopPriceInfo();
                    currentCategory.setId(attrs.getValue("id"));
                    getStorefrontResult().addChildCategory(currentCategory);
                } else currentCategory = null;
            } else if (inPromotionalCategories) {
                if (open) {
                    currentPromotionalCategory = new ShopPriceInfo();
                    currentPromotionalCategory.setId(attrs.getValue("id"));
                    getStorefrontResult().addPromotionalCategory(currentPromotionalCategory);
                } else currentPromotionalCategory = null;
            } else if (inMerchandisingAssets) {
                if (currentAsset != null && open) {
                    currentAsset.setCategoryId(attrs.getValue("id"));
                }
            }
        } else if (tag.equals("target")) {
            inTarget = open;
        } else if (tag.equals("childCategories")) {
            inChildCategories = open;
        } else if (tag.equals("promotionalCategories")) {
            inPromotionalCategories = open;
        }
    }

    /**
     * An else-if chain where the first match wins, in this order: list title, publication name,
     * child category name, promotional category name, search settings. A displayName inside a
     * publicationList but outside any publication always takes the first branch. In a list without
     * a valid index it is therefore dropped rather than reaching the later checks.
     */
    @Override
    protected final void handleText(String text) {
        super.handleText(text);
        if (inPublicationList && inDisplayName && currentPublication == null) {
            if (inIndexOne) {
                getStorefrontResult().setIndexOneTitle(text);
            } else if (inIndexTwo) {
                getStorefrontResult().setIndexTwoTitle(text);
            } else if (inIndexThree) {
                getStorefrontResult().setIndexThreeTitle(text);
            }
        } else if (currentPublication != null && inDisplayName) {
            currentPublication.setDisplayName(text);
        } else if (inChildCategories && currentCategory != null && inDisplayName) {
            currentCategory.setDisplayName(text);
        } else if (inPromotionalCategories && currentPromotionalCategory != null && inDisplayName) {
            currentPromotionalCategory.setDisplayName(text);
        } else if (inSearchConfig) {
            // Reached only when no displayName branch above matched. A later text event inside the
            // same element overwrites the value passed to App earlier.
            if (inSearchTemplate) {
                App.setSessionTag(text);
            } else if (inAutocompleteTemplate) {
                App.setSessionSecret(text);
            }
        }
    }

    /**
     * Creates the result on first use in the inherited response field, so getResponse and
     * getErrorInfo return the same object.
     */
    private StorefrontResult getStorefrontResult() {
        if (response == null) {
            response = new StorefrontResult();
        }
        return ((StorefrontResult) response);
    }
}
