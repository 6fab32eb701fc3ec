package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Visibility sets of the library's issues: all of them, the new ones, the hidden ones and the
 * ones not hidden. An issue's hidden and new flags come from its database record (IsHidden,
 * IsNew).
 */
public enum IssueVisibility implements IssueFilter {
    ALL,
    NEW,
    HIDDEN,
    NOT_HIDDEN;

    @Override
    public Collection collectValues(HashMap issues) {
        ArrayList selected = new ArrayList();
        Iterator iterator = issues.values().iterator();
        while (iterator.hasNext()) {
            Entitlement issue = (Entitlement) iterator.next();
            if (accepts(issue)) {
                selected.add(issue);
            }
        }
        return selected;
    }

    private boolean accepts(Entitlement issue) {
        switch (this) {
        case NEW:
            return issue.isFree();
        case HIDDEN:
            return issue.isExpired();
        case NOT_HIDDEN:
            return !issue.isExpired();
        default:
            return true;
        }
    }
}
