package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;

import java.util.Comparator;

/**
 * 
 * Custom comparator for sorting issues by title
 * 
 */
final class TitleComparator implements Comparator {
    final IssueLibrary library;
    /**
     * IssueLibrary passes its DateComparator here, so equal titles are ordered newest first.
     */
    final Comparator tieBreaker;

    /**
     * Class constructor
     * 
     * @param library
     *            The library to which this belongs
     * @param tieBreaker
     *            comparator used when titles are equal
     */
    TitleComparator(IssueLibrary library, Comparator tieBreaker) {
        this.library = library;
        this.tieBreaker = tieBreaker;
    }

    @Override
    /**
     * Orders issues by title, ignoring case; equal titles are ordered by the
     * tie breaker.
     * 
     * @param obj1
     *            First issue to compare
     * @param obj2
     *            Second issue to compare
     * @return Relative sorting value
     */
    public final int compare(Object obj1, Object obj2) {
        int result = 0;
        Entitlement issueInfo1 = (Entitlement) obj1;
        Entitlement issueInfo2 = (Entitlement) obj2;
        // Sort alphabetically
        result = issueInfo1.getTitle().compareToIgnoreCase(issueInfo2.getTitle());
        // The result is 0 only when both the title and the tie breaker compare equal.
        if (0 == result) {
            // check for other sub-sorting criteria
            result = tieBreaker.compare(obj1, obj2);
        }

        return result;
    }
}
