package com.calnovo.mobile.android.reader.library;

import java.util.ArrayList;

/**
 * Data structure combining grouped issues under a common label.
 * 
 */
public final class IssueGroup {
    public String title;
    /**
     * Mutable list. The grouping methods in IssueLibrary append issues in sorted order.
     */
    public ArrayList issues;

    public IssueGroup(String title) {
        this.title = title;
        this.issues = new ArrayList();
    }
}
