/*
 * Builds a CategoryResult from a category response's XML, one element or text event at a time.
 * handleElement keeps boolean flags for the sections that are open. It creates child categories,
 * publications and merchandising assets on their start tags and adds each one to the result at
 * once. handleText then fills names, titles and descriptions into whatever object the flags point
 * to. The current* fields hold the object being filled until its end tag clears them, so its text
 * and links must arrive while it is open. The result is created on first use and serves as both
 * the response and its error info.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.shop.cart.ShopDetails;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;
import com.calnovo.mobile.android.reader.shop.cart.ShopPriceInfo;

import org.xml.sax.Attributes;

public final class CategoryParser extends ServiceResponseParser {
    private final String logTag = StorefrontParser.class.getSimpleName();
    /**
     * Each in* flag is true between an element's start and end tag, and together the flags decide
     * where later text and links are stored.
     */
    private boolean inDescription;
    private boolean inChildCategories;
    private boolean inImage;
    private boolean inLocalPubs;
    private boolean inDisplayName;
    private boolean inFeatured;
    private boolean inPublicationList;
    private boolean inInternationalPubs;
    private boolean inPublication;
    private boolean inPublicationLists;
    private boolean inTarget;
    private boolean inThumbnail;
    private boolean inHeader;
    private boolean inMedia;
    /**
     * Each of these objects is created on its start tag and added to the result straight away. It
     * is set to null again on its end tag, so later link and text events update the object that is
     * already in the result's list.
     */
    private ShopDetails currentAsset;
    private ShopPriceInfo currentCategory;
    private ShopMagazine currentPublication;
    private boolean inMerchandisingAssets;

    @Override
    public final ErrorInfo getErrorInfo() {
        return getCategoryResult();
    }

    @Override
    public final ServiceResponse getResponse() {
        return getCategoryResult();
    }

    @Override
    protected final synchronized void handleElement(String tag, Attributes attrs, boolean open) {
        super.handleElement(tag, attrs, open);
        if (tag.equals("publicationList")) {
            inPublicationList = open;
            if (open) {
                // The type attribute picks the list, matched ignoring case:
                // type="internationalPubs" sets only inInternationalPubs. A list with no type
                // clears all three flags, so its publications are not collected. The end tag does
                // not reset these flags; only the next publicationList start tag does.
                if (attrs.getValue("type") != null) {
                    inLocalPubs = attrs.getValue("type").equalsIgnoreCase("localPubs");
                    inInternationalPubs = attrs.getValue("type").equalsIgnoreCase("internationalPubs");
                    inFeatured = attrs.getValue("type").equalsIgnoreCase("featured");
                } else {
                    inFeatured = false;
                    inInternationalPubs = false;
                    inLocalPubs = false;
                }
            }
        } else if (tag.equals("displayName")) {
            inDisplayName = open;
            // A displayName directly inside a local list, not inside a publication, resets the
            // local title before handleText fills it from the element's text.
            if (open && inPublicationList && inLocalPubs && !inPublication) {
                getCategoryResult().setLocalPublicationsTitle("");
            }
        } else if (tag.equals("merchandisingAssets")) {
            inMerchandisingAssets = open;
        } else if (tag.equals("childCategories")) {
            inChildCategories = open;
        } else if (tag.equals("category")) {
            // A category inside childCategories becomes a new child category, and childCategories
            // is checked first. Inside merchandisingAssets a category only supplies the open
            // asset's category id; anywhere else it is ignored.
            if (inChildCategories) {
                if (open) {
                    currentCategory = new ShopPriceInfo();
                    currentCategory.setId(attrs.getValue("id"));
                    getCategoryResult().addCategory(currentCategory);
                } else {
                    currentCategory = null;
                }
            } else if (inMerchandisingAssets) {
                if (currentAsset != null && open) {
                    currentAsset.setCategoryId(attrs.getValue("id"));
                }
            }
        } else if (tag.equals("publicationLists")) {
            inPublicationLists = open;
            if (inPublicationLists) {
                // Reads the total on the start tag only; total="42" stores 42. Integer.parseInt
                // throws NumberFormatException if the attribute is missing or is not a number.
                getCategoryResult().setPublicationTotal(Integer.parseInt(attrs.getValue("total")));
            }
        } else if (tag.equals("publication")) {
            inPublication = open;
            if (open) {
                // A publication is collected only inside publicationLists and a typed
                // publicationList. It goes into exactly one list, checked in the order local,
                // international, featured.
                if (inPublicationLists && inPublicationList && (inLocalPubs || inInternationalPubs || inFeatured)) {
                    currentPublication = new ShopMagazine();
                    currentPublication.setId(attrs.getValue("id"));
                    if (inLocalPubs) {
                        getCategoryResult().addLocalPublication(currentPublication);
                    } else if (inInternationalPubs) {
                        getCategoryResult().addInternationalPublication(currentPublication);
                    } else if (inFeatured) {
                        getCategoryResult().addFeaturedPublication(currentPublication);
                    }
                }
                // Inside merchandisingAssets a publication only sets the open asset's publication
                // id, which needs a merchandisingAsset start tag to have set currentAsset first.
                if (inMerchandisingAssets) {
                    currentAsset.setPublicationId(attrs.getValue("id"));
                }
            } else {
                currentPublication = null;
            }
        } else if (tag.equals("link")) {
            // Each link is routed by the open flags, and one link can match several checks. An
            // asset takes the link from its image or target element. A publication takes a shop
            // link outside media and a thumbnail link inside media and thumbnail. The header link
            // counts only outside the three sections.
            if (currentAsset != null && inImage && open)
                currentAsset.setImageUrl(attrs.getValue("href"));
            if (currentAsset != null && inTarget && open)
                currentAsset.setTargetUrl(attrs.getValue("href"));
            if (currentPublication != null && !inMedia && open)
                currentPublication.setShopUrl(attrs.getValue("href"));
            if (currentPublication != null && inMedia && inThumbnail && open)
                currentPublication.setThumbnailUrl(attrs.getValue("href"));
            if (!inChildCategories && !inPublicationLists && !inMerchandisingAssets)
                if (inHeader && open)
                    getCategoryResult().setHeaderUrl(attrs.getValue("href"));
            // Every link inside an open child category overwrites its shopUrl, so the last link
            // before the category closes wins.
            if (currentCategory != null && open)
                currentCategory.setShopUrl(attrs.getValue("href"));
        } else if (tag.equals("media")) {
            inMedia = open;
        } else if (tag.equals("merchandisingAsset")) {
            if (open) {
                currentAsset = new ShopDetails();
                currentAsset.setId(attrs.getValue("id"));
                getCategoryResult().addMerchandisingAsset(currentAsset);
            } else currentAsset = null;
        } else if (tag.equals("header")) {
            inHeader = open;
        } else if (tag.equals("thumbnail")) {
            inThumbnail = open;
        } else if (tag.equals("description")) {
            inDescription = open;
        } else if (tag.equals("image")) {
            inImage = open;
        } else if (tag.equals("target")) {
            inTarget = open;
        }
    }

    /**
     * Routes each text event by the current flags. The checks are independent ifs rather than an
     * else-if chain, so one text can update several targets.
     */
    @Override
    protected final void handleText(String text) {
        super.handleText(text);
        // A displayName at list level titles that list: text "Local" in a publicationList of type
        // localPubs sets the local publications title.
        if (inPublicationList && !inPublication && inDisplayName) {
            if (inLocalPubs) {
                getCategoryResult().setLocalPublicationsTitle(text);
            } else if (inInternationalPubs) {
                getCategoryResult().setInternationalPublicationsTitle(text);
            } else if (inFeatured) {
                getCategoryResult().setFeaturedTitle(text);
            }
        }
        if (inPublicationList && currentPublication != null) {
            if (inDisplayName) {
                currentPublication.setDisplayName(text);
            }
        }
        // A description or displayName outside childCategories, publicationLists and
        // merchandisingAssets belongs to the category itself.
        if (!inChildCategories && !inPublicationLists && !inMerchandisingAssets)
            if (inDescription) {
                getCategoryResult().setDescription(text);
            }
        if (!inChildCategories && !inPublicationLists && !inMerchandisingAssets)
            if (inDisplayName) {
                getCategoryResult().setName(text);
            }
        if (inChildCategories && currentCategory != null) {
            if (inDisplayName) {
                currentCategory.setDisplayName(text);
            }
        }
    }

    /**
     * Creates the result on first use and keeps it in the inherited response field, so getResponse
     * and getErrorInfo return the same object.
     */
    private CategoryResult getCategoryResult() {
        if (response == null)  {
            response = new CategoryResult();
        }
        return ((CategoryResult) response);
    }
}
