/*
 * Parsed table of contents of an issue, built by TocParser when the toc element closes. It keeps
 * the issue metadata and a map from SectionKey to each section's list of Articles, which it offers
 * read-only or flattened into one list.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Toc {

    private String version;

    private String name;

    private String issueTitle;

    private String coverDate;

    private Map sections;

    /**
     * Creates new table of contents.
     * 
     * @param ver
     *            Version
     * @param n
     *            Name
     * @param t
     *            Title
     * @param d
     *            Date
     * @param secMap
     *            Section Map
     */
    public Toc(final String ver, final String n, final String t, final String d,
            final Map secMap) {
        this.version = ver;
        this.name = n;
        this.issueTitle = t;
        this.coverDate = d;
        // Copying into a TreeMap orders sections by SectionKey.compareTo, that is by section order
        // number, whatever the ordering of secMap. A null secMap makes putAll throw.
        sections = new TreeMap();
        sections.putAll(secMap);
    }

    public Map getSections() {
        return Collections.unmodifiableMap(sections);
    }

    public List getArticles() {
        List result = new ArrayList();
        // Walks the sections in key order and appends each list, so articles come out section by
        // section in their parsed order. Each map value must be a List.
        for (Iterator i = sections.values().iterator(); i.hasNext();) {
            List articles = (List) i.next();
            result.addAll(articles);
        }
        return result;
    }
}
