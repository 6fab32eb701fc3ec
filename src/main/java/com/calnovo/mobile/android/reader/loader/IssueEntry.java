/*
 * Describes one issue entry in a publisher listing: code, slug, label, date, texts, cover URL,
 * edition and an IssueSummary publisher. The slug, the publisher title and its details name
 * together locate the entry's excerpt files. IssueController compares these same three values with
 * the ids it is asked for.
 */
package com.calnovo.mobile.android.reader.loader;

import com.calnovo.mobile.android.reader.service.FilePaths;

/**
 * Issue Entry
 *
 */
public final class IssueEntry {

    /**
     * Code
     */
    private String code;
    /**
     * slug
     */
    private String slug;
    /**
     * label
     */
    private String label;
    /**
     * date
     */
    private String date;
    /**
     * subtitle
     */
    private String subtitle;
    /**
     * coverUrl
     */
    private String coverUrl;
    /**
     * description
     */
    private String description;
    /**
     * edition
     */
    private LayoutSet edition;
    /**
     * publisher
     */
    private IssueSummary publisher;

    public final String getCode() {
        return code;
    }

    public final void setCode(String value) {
        this.code = value;
    }

    public final String getSlug() {
        return slug;
    }

    public final void setSlug(String value) {
        this.slug = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String value) {
        this.date = value;
    }

    public final void setSubtitle(String value) {
        this.subtitle = value;
    }

    public final void setCoverUrl(String value) {
        this.coverUrl = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final LayoutSet getEdition() {
        return edition;
    }

    public final void setEdition(LayoutSet value) {
        this.edition = value;
    }

    public final IssueSummary getPublisher() {
        return publisher;
    }

    public final void setPublisher(IssueSummary value) {
        this.publisher = value;
    }

    /**
     * Needs the publisher and its details to be set. Title T, details name S and slug x join, in
     * order, the excerpts directory, T, S, x and excerptPackingList.xml.
     */
    public final String getArticlePath() {
        return FilePaths.excerptPackingListPath(publisher.getTitle(),
                publisher.getDetails().getName(), slug);
    }
}
