/*
 * Pairs an issue id with the categories fetched for it, so DispatchHandler can drop the result if
 * another issue has become active.
 */
package com.calnovo.mobile.android.reader.loader;

import java.util.ArrayList;

final class PageBundle {
	final IssueController loader;

    protected String issueId;
    protected ArrayList pages;

    PageBundle(IssueController loader, String issueId, ArrayList pages) {
		this.loader = loader;

		this.issueId = issueId;
		this.pages = pages;
	}

}
