package com.calnovo.mobile.android.reader.content;

/**
 * A reference to an article, comparable by its fields.
 */
public final class ArticleRef {

    private final String name;

    private final String title;

    private final String folio;

    /**
     * Creates new Article reference.
     * 
     * @param articleName A article name
     * @param articleTitle A article title
     * @param issueLabel A label of issue
     */
    public ArticleRef(final String articleName, final String articleTitle, final String issueLabel) {
        this.name = articleName;
        this.title = articleTitle;
        this.folio = issueLabel;
    }

    /**
     * Creates new Article reference.
     * 
     * @param articleName A article name
     * @param articleTitle A article title
     */
    public ArticleRef(final String articleName, final String articleTitle) {
        this.name = articleName;
        this.title = articleTitle;
        // Leaves folio null, so this ref only equals refs whose folio is also null.
        this.folio = null;
    }

    /**
     * Creates new Article reference.
     * 
     * @param cp A entitlement
     */
    public ArticleRef(final Entitlement cp) {
        // The publication id becomes the name, the issue id the title and the issue label the
        // folio. Refs built from an entitlement then match refs built from those same values.
        this.name = cp.getPubId();
        this.title = cp.getIssueId();
        this.folio = cp.getIssueLabel();
    }

    /**
     * equals and hashCode both use all three fields and treat null as a value. Keep the two in
     * step when a field is added.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((folio == null) ? 0 : folio.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ArticleRef other = (ArticleRef) obj;
        if (folio == null) {
            if (other.folio != null) {
                return false;
            }
        } else if (!folio.equals(other.folio)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
