/*
 * Holds one article's name, section, sort key, media type, settings and owning layout set, all set
 * and read without checks. IssueController.createIssue uses the name as the studio name, which is
 * also a directory level for excerpt files. It passes the media type as the fourth argument of
 * Entitlement.create.
 */
package com.calnovo.mobile.android.reader.loader;

/**
 * Article Info
 */
public final class ArticleInfo {

    /**
     * name
     */
    private String name;
    /**
     * section
     */
    private DateSpec section;
    /**
     * sortKey
     */
    private String sortKey;
    /**
     * mediaType
     */
    private String mediaType;
    /**
     * settings
     */
    private DateLabel settings;
    /**
     * owner
     */
    private LayoutSet owner;

    public final void setName(String value) {
        this.name = value;
    }

    public final String getName() {
        return name;
    }

    public final void setSection(DateSpec value) {
        this.section = value;
    }

    public final DateSpec getSection() {
        return section;
    }

    public final void setSortKey(String value) {
        this.sortKey = value;
    }

    public final String getSortKey() {
        return sortKey;
    }

    public final void setMediaType(String value) {
        this.mediaType = value;
    }

    public final String getMediaType() {
        return mediaType;
    }

    public final void setSettings(DateLabel value) {
        this.settings = value;
    }

    public final DateLabel getSettings() {
        return settings;
    }

    public final void setOwner(LayoutSet value) {
        this.owner = value;
    }

    public final LayoutSet getOwner() {
        return owner;
    }
}
