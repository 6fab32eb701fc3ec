package com.calnovo.mobile.android.reader.library;

import java.util.Collection;
import java.util.HashMap;

/**
 * Specification for visibility sets for collections of items
 * 
 */
interface IssueFilter {
    /**
     * Collect the issues of the given map that belong to this set
     * 
     * @param issues
     *            the map of issues
     * @return the selected issues
     */
    Collection collectValues(HashMap issues);
}
