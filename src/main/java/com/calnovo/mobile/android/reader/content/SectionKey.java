package com.calnovo.mobile.android.reader.content;

/**
 * A table of contents entry key containing toc section information and used to
 * sort toc articles by section order.
 */
public final class SectionKey implements Comparable {

    private String title;

    private Integer order;

    /**
     * Only order is compared and the title is ignored. In a TreeMap two sections with the same
     * order share one key, so a later put replaces the earlier list. A null order throws
     * NullPointerException.
     */
    @Override
    public int compareTo(final Object o) {
        SectionKey other = (SectionKey) o;
        return order.compareTo(other.order);
    }

    /**
     * Creates new toc SectionKey.
     * 
     * @param title
     *            A title of section
     * @param order
     *            A order of section
     */
    public SectionKey(final String title, final Integer order) {
        this.title = title;
        this.order = order;

        // Normalises case, so "WORLD NEWS" becomes "World news". Null and one-character titles are
        // kept as given.
        if (this.title != null && this.title.length() > 1) {
            final String head = this.title.substring(0, 1);
            final String tail = this.title.substring(1);
            this.title = head.toUpperCase() + tail.toLowerCase();
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Unlike compareTo, equality and hash include the title.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((order == null) ? 0 : order.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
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
        SectionKey other = (SectionKey) obj;
        if (order == null) {
            if (other.order != null) {
                return false;
            }
        } else if (!order.equals(other.order)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        return true;
    }

    /**
     * Returns string representation of current class
     * @return stringified object
     */
    @Override
    public String toString() {
        return "Title=" + title + " Order=" + order;
    }

}
