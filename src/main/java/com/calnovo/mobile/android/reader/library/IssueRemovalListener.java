package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * Callback listener for Issue removal
 * 
 */
public interface IssueRemovalListener {
    /**
     * Called every time an entitlement has been deleted
     * 
     * @param entitlement
     *            entitlement deleted
     */
    void onIssueRemoved(Entitlement entitlement);
}
