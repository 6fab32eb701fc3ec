/*
 * Builds an IssueListResult from an issue detail response by reacting to element start and end
 * events and to text. Elements inside otherIssues go through a small separate branch. That branch
 * fills the pending values of one other issue and commits it when its issue element closes.
 * Everything else fills the main issue's fields, such as title, description, language, country,
 * offer and prices. Both branches set the same media, thumbnail, cover image, name, title and
 * issue flags, so a flag set in one branch is still seen by the other.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;

import org.xml.sax.Attributes;

public final class IssueDetailParser extends ServiceResponseParser {
    private final String logTag = IssueListResult.class.getSimpleName();
    /**
     * Package-private flags, each true between its element's start and end tags.
     */
    boolean inThumbnail;
    boolean inTitle;
    boolean inDescription;
    boolean inOffer;
    boolean inCountry;
    boolean inName;
    boolean inIssue;
    boolean inMedia;
    boolean inIsoCode;
    boolean inLanguage;
    boolean inCoverImage;
    boolean inPreviewExcerpt;
    private boolean inUsdValue;
    private boolean inDisplayName;
    private boolean inFormattedPrice;
    private boolean inIssuePageUrl;
    private boolean inNumberOfIssues;
    private boolean inOtherIssues;
    private boolean inValueProposition;

    @Override
    public final ErrorInfo getErrorInfo() {
        return getIssueResult();
    }

    @Override
    public final ServiceResponse getResponse() {
        return getIssueResult();
    }

    @Override
    protected final synchronized void handleElement(String tag, Attributes attrs, boolean open) {
        super.handleElement(tag, attrs, open);
        // Inside otherIssues only these tags are tracked, so elements such as description, offer
        // or price are ignored there. The otherIssues end tag is handled here, and its start tag
        // in the else branch.
        if (inOtherIssues) {
            if (tag.equals("otherIssues")) {
                inOtherIssues = open;
            } else if (tag.equals("issue")) {
                // Opening an issue here records its id as pending, and closing it calls
                // commitIssue, which copies the pending values into a new list entry and resets
                // them. An issue's links and title must therefore come before its end tag.
                inIssue = open;
                if (inIssue)
                    getIssueResult().setCurrentIssueId(attrs.getValue("id"));
                else getIssueResult().commitIssue();
            } else if (tag.equals("media")) {
                inMedia = open;
            } else if (tag.equals("thumbnail")) {
                inThumbnail = open;
            } else if (tag.equals("coverImage")) {
                inCoverImage = open;
            } else if (tag.equals("link")) {
                // A thumbnail link and a cover image link both set the same pending thumbnail URL,
                // so whichever comes later in the issue wins. A link inside the issue but outside
                // media becomes its shop URL.
                if (inMedia && inThumbnail && open)
                    getIssueResult().setThumbnailUrl(attrs.getValue("href"));
                if (inIssue && !inMedia && open)
                    getIssueResult().setShopUrl(attrs.getValue("href"));
                // An other issue's cover image is that issue's image, not the main issue's cover.
                if (inMedia && inCoverImage && open)
                    getIssueResult().setThumbnailUrl(attrs.getValue("href"));
                else if (inCountry && open)
                    getIssueResult().setCountryImageUrl(attrs.getValue("href"));
            } else if (tag.equals("name")) {
                inName = open;
            } else if (tag.equals("title")) {
                inTitle = open;
            }
        } else {
            if (tag.equals("otherIssues")) {
                inOtherIssues = open;
            } else if (tag.equals("description")) {
                inDescription = open;
            } else if (tag.equals("media")) {
                inMedia = open;
            } else if (tag.equals("thumbnail")) {
                inThumbnail = open;
            } else if (tag.equals("coverImage")) {
                inCoverImage = open;
            } else if (tag.equals("link")) {
                // For the main issue only a cover image link inside media, or a link inside
                // country, is kept; other links are ignored.
                if (inMedia && inCoverImage && open)
                    getIssueResult().setCoverImageUrl(attrs.getValue("href"));
                else if (inCountry && open)
                    getIssueResult().setCountryImageUrl(attrs.getValue("href"));
            } else if (tag.equals("language")) {
                inLanguage = open;
            } else if (tag.equals("name")) {
                inName = open;
            } else if (tag.equals("ISOCode")) {
                inIsoCode = open;
            } else if (tag.equals("country")) {
                inCountry = open;
            } else if (tag.equals("issue")) {
                // The main issue's id comes from its start tag; unlike the otherIssues branch,
                // closing this issue commits nothing.
                inIssue = open;
                if (inIssue)
                    getIssueResult().setIssueId(attrs.getValue("id"));
            } else if (tag.equals("previewExcerpt")) {
                inPreviewExcerpt = open;
                if (inPreviewExcerpt)
                    getIssueResult().setPreviewExcerptId(attrs.getValue("id"));
            } else if (tag.equals("title")) {
                inTitle = open;
            } else if (tag.equals("offer")) {
                inOffer = open;
                if (inOffer)
                    getIssueResult().setOfferId(attrs.getValue("id"));
            } else if (tag.equals("formattedPrice")) {
                inFormattedPrice = open;
            } else if (tag.equals("issuePageUrl")) {
                inIssuePageUrl = open;
            } else if (tag.equals("valueProposition")) {
                inValueProposition = open;
            } else if (tag.equals("numberOfIssues")) {
                inNumberOfIssues = open;
            } else if (tag.equals("displayName")) {
                inDisplayName = open;
            } else if (tag.equals("publication")) {
                // The publication id is stored on the start tag. commitIssue reads it for each
                // other issue, so it reaches only the issues that close after this element.
                if (open)
                    getIssueResult().setPublicationId(attrs.getValue("id"));
            } else if (tag.equals("usdValue")) {
                inUsdValue = open;
            }
        }
    }

    /**
     * Text inside otherIssues is used only as an issue's title date. All other text goes through
     * the else-if chain below, where the first matching flag combination wins.
     */
    @Override
    protected final void handleText(String text) {
        super.handleText(text);
        if (inOtherIssues) {
            if (inIssue && inTitle) {
                getIssueResult().setTitleDate(text);
            }
        } else {
            // Description text takes precedence over every other check in the main branch.
            if (inDescription) {
                getIssueResult().setDescription(text);
            } else {
                if (inTitle && inIssue && !inOtherIssues) {
                    getIssueResult().setTitle(text);
                } else if (inLanguage) {
                    // Language is checked before country, so a name inside both is taken as the
                    // language name.
                    if (inName) {
                        getIssueResult().setLanguageName(text);
                    } else if (inIsoCode) {
                        getIssueResult().setLanguageIsoCode(text);
                    }
                } else if (inCountry) {
                    if (inName) {
                        getIssueResult().setCountryName(text);
                    } else if (inIsoCode) {
                        getIssueResult().setCountryIsoCode(text);
                    }
                } else if (inFormattedPrice && inOffer) {
                    // The order settles overlaps: formattedPrice inside both an offer and an issue
                    // goes to the offer price, and usdValue also prefers the offer. A displayName
                    // counts only outside an offer.
                    getIssueResult().setFormattedPrice(text);
                } else if (inFormattedPrice && inIssue) {
                    getIssueResult().setIssuePrice(text);
                } else if (inIssuePageUrl && inIssue) {
                    getIssueResult().setIssuePageUrl(text);
                } else if (inValueProposition && inOffer) {
                    getIssueResult().setValueProposition(text);
                } else if (inNumberOfIssues && inOffer) {
                    getIssueResult().setNumberOfIssues(text);
                } else if (inDisplayName && !inOffer) {
                    getIssueResult().setDisplayName(text);
                } else if (inUsdValue && inOffer) {
                    getIssueResult().setOfferUsdValue(text);
                } else if (inUsdValue && inIssue) {
                    getIssueResult().setIssueUsdValue(text);
                }
            }
        }
    }

    /**
     * Creates the result on first use in the inherited response field, so the same object serves
     * as both response and error info.
     */
    private IssueListResult getIssueResult() {
        if (response == null) {
            response = new IssueListResult();
        }
        return ((IssueListResult) response);
    }
}
