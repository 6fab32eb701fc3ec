/*
 * Holds the details of an issue or article to share, plus two mutable parts: a short URL filled in
 * later and the set of providers the user picks. The two public constructors fix the share type
 * and both delegate to one private constructor. The issue form leaves excerptId and articleTitle
 * null. Code that needs the link goes through getUrl, which prefers the short URL once one is set.
 */
package com.calnovo.mobile.android.reader.gigya;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * What the user shares: an issue (type 0) or an article of an issue (type 1), with the providers
 * chosen for it. It travels to the share screens as an intent extra.
 */
public final class ShareContent implements Serializable {

    private final int shareType;
    private final String publicationName;
    private final String issueName;
    private final String description;
    private final String imageUrl;
    private final String url;
    private final String productFamily;
    private final String productSku;
    private final String excerptId;
    private final String articleTitle;
    /**
     * Starts empty rather than null because getUrl calls length() on it, so setShortUrl must not
     * be given null or getUrl will throw.
     */
    private String shortUrl = "";
    /**
     * getSelectedProviders returns this set itself, so callers add and remove provider names on it
     * directly, and a name added twice is stored once.
     */
    private final HashSet<String> selectedProviders = new HashSet<String>();

    public ShareContent(String publicationName, String issueName, String description,
            String imageUrl, String url, String productFamily, String productSku) {
        // excerptId and articleTitle stay null for an issue, so getExcerptId and getArticleTitle
        // return null whenever getShareType is 0.
        this(0, publicationName, issueName, description, imageUrl, url, productFamily, productSku,
                null, null);
    }

    public ShareContent(String publicationName, String issueName, String description,
            String imageUrl, String url, String productFamily, String productSku,
            String excerptId, String articleTitle) {
        this(1, publicationName, issueName, description, imageUrl, url, productFamily, productSku,
                excerptId, articleTitle);
    }

    private ShareContent(int shareType, String publicationName, String issueName,
            String description, String imageUrl, String url, String productFamily,
            String productSku, String excerptId, String articleTitle) {
        this.shareType = shareType;
        this.publicationName = publicationName;
        this.issueName = issueName;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.productFamily = productFamily;
        this.productSku = productSku;
        this.excerptId = excerptId;
        this.articleTitle = articleTitle;
    }

    public final int getShareType() {
        return shareType;
    }

    public final String getPublicationName() {
        return publicationName;
    }

    public final String getIssueName() {
        return issueName;
    }

    public final String getArticleTitle() {
        return articleTitle;
    }

    public final String getDescription() {
        return description;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * The short URL once the service has made one, else the full one.
     */
    public final String getUrl() {
        // For example, after setShortUrl with a 20-character link, that link is returned, and
        // after setShortUrl("") the full url is returned again.
        return shortUrl.length() != 0 ? shortUrl : url;
    }

    /**
     * Empty until a short URL is set.
     */
    public final String getShortUrl() {
        return shortUrl;
    }

    public final void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public final String getProductFamily() {
        return productFamily;
    }

    public final String getProductSku() {
        return productSku;
    }

    public final String getExcerptId() {
        return excerptId;
    }

    public final Set<String> getSelectedProviders() {
        return selectedProviders;
    }
}
