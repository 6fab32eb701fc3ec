package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;

import java.util.Comparator;
import java.util.Date;

/**
 * Custom comparator for sorting issues by date
 * 
 */
final class DateComparator implements Comparator {
    final IssueLibrary library;

    /**
     * Class constructor
     * 
     * @param library
     *            The library to which this belongs
     */
    DateComparator(IssueLibrary library) {
        this.library = library;
    }

    @Override
    /**
     * Orders issues newest first; issues with the same date are ordered by
     * title, ignoring case.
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
        Date date1 = issueInfo1.getDate();
        Date date2 = issueInfo2.getDate();
        // Both dates must be non-null, because Date.before throws on null. Newest comes first.
        // Issues with equal date and equal title ignoring case compare as 0 and keep their
        // relative order in Collections.sort.
        if (date1.before(date2)) {
            // issueInfo1 coming after issueInfo2 date (latest issueInfo first)
            result = 1;
        } else if (date1.after(date2)) {
            // issueInfo1 coming before issueInfo2 date
            result = -1;
        } else {
            // Sub-sort alphabetically
            result = issueInfo1.getTitle().compareToIgnoreCase(issueInfo2.getTitle());
        }
        return result;
    }
}
