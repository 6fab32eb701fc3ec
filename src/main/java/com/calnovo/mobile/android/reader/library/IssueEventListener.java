package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Resource;

/**
 * Callback listener for updates of the resources of an issue
 * 
 */
public interface IssueEventListener {
    /**
     * Called when an issue has been updated.
     * 
     * @param entitlement
     *            the updated entitlement
     */
    void onIssueUpdated(Entitlement entitlement);

    /**
     * Called when the status of a resource of an entitlement changes.
     * 
     * @param entitlement
     *            entitlement whose resource changed
     * @param resource
     *            resource whose status changed
     */
    void onIssueStatusChanged(Entitlement entitlement, Resource resource);
}
