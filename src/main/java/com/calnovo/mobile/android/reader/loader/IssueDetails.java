/*
 * Holds one issue's id, title, number, catalog, edition and untyped article list. IssueController
 * indexes the article list by page index and cursor, and checks it for null first.
 */
package com.calnovo.mobile.android.reader.loader;

import java.util.ArrayList;

public final class IssueDetails {

    /**
     * id
     */
    private String id;
    /**
     * title
     */
    private String title;
    /**
     * number
     */
    private String number;
    /**
     * catalog
     */
    private DateSpec catalog;
    /**
     * edition
     */
    private LayoutSet edition;
    /**
     * articles
     */
    private ArrayList articles;

    /**
     * Default constructor
     */
    public IssueDetails() {

    }

    /**
     * copy constructor
     * @param original
     */
    public IssueDetails(IssueDetails original) {
        // Copies field by field. The articles list is new, so adding or removing entries on the
        // copy leaves the original's list as it was, but the entries and the other objects are
        // shared. The original's articles must be non-null, because addAll rejects null.
        id = original.id;
        title = original.title;
        number = original.number;
        catalog = original.catalog;
        edition = original.edition;
        articles = new ArrayList();
        articles.addAll(original.articles);
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final void setNumber(String value) {
        this.number = value;
    }

    public final String getNumber() {
        return number;
    }

    public final void setCatalog(DateSpec value) {
        this.catalog = value;
    }

    public final DateSpec getCatalog() {
        return catalog;
    }

    public final void setEdition(LayoutSet value) {
        this.edition = value;
    }

    public final LayoutSet getEdition() {
        return edition;
    }

    public final void setArticles(ArrayList value) {
        this.articles = value;
    }

    public final ArrayList getArticles() {
        return articles;
    }
}
