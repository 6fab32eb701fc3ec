/*
 * Turns table of contents XML into a Toc. handleElement receives each tag with open set for a
 * start tag and cleared for an end tag, and it tracks nesting through the in-flags. handleText
 * collects blurb and author text for the current article. Tags must nest as toc, publication,
 * section, article, then blurb or author. Opening a publication creates the section map and
 * opening a section adds an empty list to it. Closing an article appends an Article to that list,
 * and closing toc builds the Toc that getToc returns, which is null before then.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

import com.calnovo.mobile.android.reader.api.model.XmlHandler;

/**
 * Parses a table of contents stream.
 */
public final class TocParser extends XmlHandler {

    private Toc toc;

    private String version;

    private String publicationName;

    private String issueTitle;

    private String coverDate;

    private Map sectionMap;

    private SectionKey currentSection;

    private String currentArticleName;

    private int currentArticleId;

    private String currentArticleTitle;

    private String currentArticleFolio;

    private String currentBlurb;

    private List currentAuthors;

    private boolean inToc = false;

    private boolean inPublication = false;

    private boolean inSection = false;

    private boolean inArticle = false;

    private boolean inBlurb = false;

    private boolean inAuthor = false;

    @Override
    protected void handleElement(final String name, final Attributes attributes, final boolean open) {

        if (name.equals("toc")) {
            inToc = open;
            if (inToc) {
                version = getAttribute("version", attributes);
            } else {
                // Builds the Toc from whatever publication data was gathered. Without a preceding
                // publication tag, sectionMap is null and the Toc constructor throws.
                toc = new Toc(version, publicationName, issueTitle, coverDate, sectionMap);
            }
        } else if (name.equals("publication")) {
            inPublication = open;
            if (inPublication) {
                publicationName = getAttribute("name", attributes);
                issueTitle = getAttribute("issueTitle", attributes);
                coverDate = getAttribute("coverDate", attributes);
                // Creates a new map for each publication, so sections from an earlier publication
                // element are dropped.
                sectionMap = new TreeMap();
            }
        } else if (name.equals("section")) {
            inSection = open;
            if (inSection) {
                String title = getAttribute("title", attributes);
                String orderString = getAttribute("order", attributes);
                // An empty or blank order becomes 0. getAttribute never returns null, and
                // non-numeric text makes parseInt throw NumberFormatException.
                Integer order = 0;
                if (orderString != null && orderString.trim().length() != 0) {
                    order = Integer.parseInt(getAttribute("order", attributes));
                }
                currentSection = new SectionKey(title, order);
                // Each section starts with an empty list that the following article tags fill.
                sectionMap.put(currentSection, new ArrayList());
            }
        } else if (name.equals("article")) {
            inArticle = open;
            if (inArticle) {
                currentArticleName = getAttribute("name", attributes);
                String id = getAttribute("id", attributes);
                // Removes the literal YYYYMMDD text before parsing, so "12YYYYMMDD" becomes "12"
                // and then 12. A missing id becomes "", and parseInt then throws.
                if (id.contains("YYYYMMDD")) {
                    id = id.replace("YYYYMMDD", "");
                }
                currentArticleId = Integer.parseInt(id);
                currentArticleTitle = getAttribute("title", attributes);
                currentArticleFolio = getAttribute("folio", attributes);
                // Reset for each article, so authors and blurb never carry over from the previous
                // article.
                currentAuthors = new ArrayList();
                currentBlurb = null;
            } else {
                // Use the shared empty list when the article has no authors.
                if (currentAuthors.size() == 0) {
                    currentAuthors = Collections.emptyList();
                }
                // Appends to the list of the most recently opened section. An article before any
                // section makes sectionMap.get(null) throw a NullPointerException.
                Article article = new Article(currentArticleName, currentArticleId,
                        currentArticleTitle, currentArticleFolio, currentBlurb, currentAuthors);
                ((List) sectionMap.get(currentSection)).add(article);
            }
        } else if (name.equals("blurb")) {
            inBlurb = open;
            // Opening a blurb discards any text already gathered for it.
            if (inBlurb) {
                currentBlurb = null;
            }
        } else if (name.equals("author")) {
            inAuthor = open;
        }
    }

    /**
     * Get attribute by name.
     * 
     * @param name
     *            Name of attribute
     * @param attributes
     *            Sax attributes
     * @return attribute value, or an empty string if absent
     */
    private static String getAttribute(final String name, final Attributes attributes) {
        String result = attributes.getValue(name);

        if (result == null) {
            result = "";
        }

        return result;
    }

    @Override
    protected void handleText(final String chars) {

        // Text counts only inside an article; any other text, such as section or publication text,
        // is ignored.
        if (inArticle) {
            if (inBlurb) {
                // Append in case multiple sets of characters.
                if (currentBlurb != null) {
                    // Trims the chunks and joins them with one space, so "Big " followed by "
                    // news" gives "Big news".
                    currentBlurb = currentBlurb.trim() + " " + chars.trim();
                } else {
                    currentBlurb = chars.trim();
                }
            } else if (inAuthor) {
                // Each call adds one untrimmed entry, so author text delivered in several calls
                // becomes several entries.
                currentAuthors.add(chars);
            }
        }
    }

    /**
     * Returns the parsed toc.
     * 
     * @return parsed toc
     */
    public Toc getToc() {
        return toc;
    }
}
