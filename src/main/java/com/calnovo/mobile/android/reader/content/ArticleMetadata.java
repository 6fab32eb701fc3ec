/*
 * Holds an article's descriptive and display metadata as plain strings set one at a time,
 * extending ContentItem. Only author, publisher, description and cover URL can be read back here.
 * Title, date, language, isbn and the four display values are kept by setters alone, with no null
 * or format checks.
 */
package com.calnovo.mobile.android.reader.content;

public final class ArticleMetadata extends ContentItem {
    private String title;
    private String author;
    private String publisher;
    private String date;
    private String description2;
    private String language;
    private String isbn;
    private String coverUrl;
    /**
     * These four display values stay raw text; nothing here parses colors, padding or stretch
     * caps, so any format a caller passes is stored unchanged.
     */
    private String curtainColor;
    private String backgroundStretchCap;
    private String contentPadding;
    private String backgroundImage;

    public void setTitle(String title) {
        this.title = title;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getPublisher() {
        return publisher;
    }
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    public void setDate(String date) {
        this.date = date;
    }
    /**
     * Returns the value stored through setDescription2, because the field and its setter carry
     * that name while this getter does not.
     */
    public String getDescription() {
        return description2;
    }
    public void setDescription2(String description2) {
        this.description2 = description2;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
    public String getCoverUrl() {
        return coverUrl;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public void setCurtainColor(String curtainColor) {
        this.curtainColor = curtainColor;
    }
    public void setBackgroundStretchCap(String backgroundStretchCap) {
        this.backgroundStretchCap = backgroundStretchCap;
    }
    public void setContentPadding(String contentPadding) {
        this.contentPadding = contentPadding;
    }
    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
