/*
 * Turns a publication list reply into a PublicationListResponse. The type attribute of a
 * publicationList element picks which of the three lists its publication elements go into. Each
 * publication becomes a ShopMagazine that is added to its list on the opening tag and then filled
 * in as its child elements arrive. Shared flags record which elements the parser is inside, so the
 * link and text handlers know where each value belongs.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.shop.cart.ShopMagazine;

import org.xml.sax.Attributes;

public final class PublicationListResponseParser extends ServiceResponseParser {

    // states used for parsing
    private boolean inPublicationList;
    private boolean inDisplayName;
    private boolean titleMatchesSearch;
    private boolean featuredSearch;
    private boolean autocompleteSearch;
    private boolean inMedia;
    private boolean inThumbnail;

    private ShopMagazine currentPublication;

    @Override
    public final ErrorInfo getErrorInfo() {
        return getPublicationList();
    }

    @Override
    public final ServiceResponse getResponse() {
        return getPublicationList();
    }

    @Override
    protected final synchronized void handleElement(String name, Attributes atts, boolean b) {
        super.handleElement(name, atts, b);

        if (name.equals("publicationList")) {
            inPublicationList = b;
            if (b) {
                // Matching ignores case, so type="Featured" selects the featured list; any other
                // value or a missing attribute leaves all three flags false, and that list's
                // publications are skipped.
                String type = atts.getValue("type");
                if (type != null) {
                    titleMatchesSearch = type.equalsIgnoreCase("titleMatches");
                    featuredSearch = type.equalsIgnoreCase("featured");
                    autocompleteSearch = type.equalsIgnoreCase("autocompleteMatches");
                } else {
                    titleMatchesSearch = featuredSearch = autocompleteSearch = false;
                }
            } else {
                titleMatchesSearch = featuredSearch = autocompleteSearch = false;
            }
        } else if (name.equals("displayName")) {
            inDisplayName = b;
        } else if (name.equals("publication")) {
            // The publication is added to its list before its children are read, and the later
            // setters change the same object already held in the list.
            if (inPublicationList && b) {
                if (titleMatchesSearch || featuredSearch || autocompleteSearch) {
                    currentPublication = new ShopMagazine();
                    currentPublication.setId(atts.getValue("id"));

                    if (titleMatchesSearch) {
                        getPublicationList().addTitleMatch(currentPublication);
                    } else if (featuredSearch) {
                        getPublicationList().addFeatured(currentPublication);
                    } else if (autocompleteSearch) {
                        getPublicationList().addAutocompleteMatch(currentPublication);
                    }
                }
            } else {
                // Cleared at the closing publication tag so that links and names after it are not
                // applied to it.
                currentPublication = null;
            }
        } else if (name.equals("link")) {
            // Outside media, a link sets the shop URL; inside media it is used only when also
            // inside thumbnail, so other media links are ignored.
            if (currentPublication != null && !inMedia && b) {
                currentPublication.setShopUrl(atts.getValue("href"));
            }
            if (currentPublication != null && inMedia && inThumbnail && b) {
                currentPublication.setThumbnailUrl(atts.getValue("href"));
            }
        } else if (name.equals("media")) {
            inMedia = b;
        } else if (name.equals("thumbnail")) {
            inThumbnail = b;
        }
    }

    @Override
    protected final void handleText(String text) {
        super.handleText(text);

        if (currentPublication != null) {
            if (inDisplayName) {
                currentPublication.setDisplayName(text);
            }
        }
    }

    private PublicationListResponse getPublicationList() {
        if (response == null) {
            response = new PublicationListResponse();
        }
        return (PublicationListResponse) response;
    }
}
