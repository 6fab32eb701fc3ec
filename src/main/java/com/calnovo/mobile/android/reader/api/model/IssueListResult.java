/*
 * Holds the parsed details of one issue, its offer, language and country, and a list of other
 * issues built one at a time. The parser feeds each other issue's id, shop URL, thumbnail and
 * title date through setters, then calls commitIssue. commitIssue copies those values, with this
 * instance's publication id, into a new ShopIssue appended to the list. The pending values live in
 * static fields, while every other field is a plain per-instance value with matching accessors.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.shop.cart.ShopIssue;

import java.util.ArrayList;

public class IssueListResult extends ServiceResponse {
    private final String logTag = IssueListResult.class.getSimpleName();
    /**
     * Package-private fields, so classes in this package can reach them directly; the parser shown
     * uses the setters.
     */
    String coverImageUrl;
    String title;
    String issueUsdValue;
    private ArrayList issues;
    String numberOfIssues;
    String description;
    String offerUsdValue;
    String countryImageUrl;
    String previewExcerptId;
    String formattedPrice;
    String countryIsoCode;
    String valueProposition;
    String displayName;
    String issuePageUrl;
    String countryName;
    String languageIsoCode;
    String issueId;
    String languageName;
    String offerId;
    String publicationId;
    String issuePrice;

    /**
     * Copies the pending values into a new ShopIssue and appends it in document order, creating
     * the list on the first commit. It then resets the pending values to empty strings. An issue
     * with no thumbnail link that follows a committed issue therefore gets an empty thumbnail URL,
     * not the earlier issue's URL.
     */
    public final void commitIssue() {
        ShopIssue issue = new ShopIssue();
        issue.setId(currentIssueId);
        issue.setShopUrl(shopUrl);
        issue.setThumbnailUrl(thumbnailUrl);
        issue.setTitleDate(titleDate);
        // publicationId is an instance field read at commit time, so each issue gets whatever
        // value the parser has set by then, possibly null.
        issue.setPublicationId(publicationId);
        if (issues == null) issues = new ArrayList();
        issues.add(issue);
        thumbnailUrl = "";
        currentIssueId = "";
        titleDate = "";
        pendingName = "";
        shopUrl = "";
    }

    /**
     * Null until the first commitIssue; returns the stored list itself.
     */
    public final ArrayList getIssues() {
        return issues;
    }

    public final String getPreviewExcerptId() {
        return previewExcerptId;
    }

    public final void setPreviewExcerptId(String previewExcerptId) {
        this.previewExcerptId = previewExcerptId;
    }

    // Values of the issue being collected, reset after each commitIssue()
    static String shopUrl;
    static String currentIssueId;
    static String titleDate;
    static String thumbnailUrl;
    static String pendingName;

    /**
     * These four setters are instance methods but write static fields, so every IssueListResult
     * instance reads and writes the same pending values, whichever instance the call is made on.
     */
    public final void setShopUrl(String url) {
        shopUrl = url;
    }

    public final void setCurrentIssueId(String id) {
        currentIssueId = id;
    }

    public final void setTitleDate(String date) {
        titleDate = date;
    }

    public final void setThumbnailUrl(String url) {
        thumbnailUrl = url;
    }

    public final String getPublicationId() {
        return publicationId;
    }

    public final void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    public final String getIssueId() {
        return issueId;
    }

    public final void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public final String getOfferId() {
        return offerId;
    }

    public final void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getNumberOfIssues() {
        return numberOfIssues;
    }

    public final void setNumberOfIssues(String numberOfIssues) {
        this.numberOfIssues = numberOfIssues;
    }

    public final String getValueProposition() {
        return valueProposition;
    }

    public final void setValueProposition(String valueProposition) {
        this.valueProposition = valueProposition;
    }

    public final String getFormattedPrice() {
        return formattedPrice;
    }

    public final void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public final String getIssuePrice() {
        return issuePrice;
    }

    public final void setIssuePrice(String issuePrice) {
        this.issuePrice = issuePrice;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getCountryImageUrl() {
        return countryImageUrl;
    }

    public final void setCountryImageUrl(String countryImageUrl) {
        this.countryImageUrl = countryImageUrl;
    }

    public final String getLanguageName() {
        return languageName;
    }

    public final void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public final void setLanguageIsoCode(String languageIsoCode) {
        this.languageIsoCode = languageIsoCode;
    }

    public final String getCountryName() {
        return countryName;
    }

    public final void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public final String getCountryIsoCode() {
        return countryIsoCode;
    }

    public final void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

    public final String getCoverImageUrl() {
        return coverImageUrl;
    }

    public final void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    String subtitle;

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getIssuePageUrl() {
        return issuePageUrl;
    }

    public final void setIssuePageUrl(String issuePageUrl) {
        this.issuePageUrl = issuePageUrl;
    }

    public final String getIssueUsdValue() {
        return issueUsdValue;
    }

    public final void setIssueUsdValue(String issueUsdValue) {
        this.issueUsdValue = issueUsdValue;
    }

    public final String getOfferUsdValue() {
        return offerUsdValue;
    }

    public final void setOfferUsdValue(String offerUsdValue) {
        this.offerUsdValue = offerUsdValue;
    }

}
