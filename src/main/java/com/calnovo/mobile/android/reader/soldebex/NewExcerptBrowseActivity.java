package com.calnovo.mobile.android.reader.soldebex;

import android.content.Intent;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.loader.IssueController;

/**
 * Base of the PDF excerpt readers. The issue is the explore entry named by the intent's excerpt_id,
 * pub_id and issue_id, built from its excerpt packing list; it becomes the pending issue and its
 * pages download.
 */
public abstract class NewExcerptBrowseActivity extends NewBrowseActivity {

    @Override protected Entitlement findIssue() {
        Intent intent = getIntent();
        Entitlement issue = IssueController.getInstance().openIssue(this, intent.getStringExtra("excerpt_id"),
                intent.getStringExtra("pub_id"), intent.getStringExtra("issue_id"));
        if (issue != null) {
            LibraryManager.getInstance().setPendingIssue(issue);
            LibraryManager.getInstance().downloadIssue(issue);
        }
        return issue;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        LibraryManager.getInstance().setPendingIssue(null);
    }
}
