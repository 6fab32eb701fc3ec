/*
 * Callback that receives an issue once it is ready.
 */
package com.calnovo.mobile.android.reader.library;

import com.calnovo.mobile.android.reader.content.Entitlement;

public interface IssueListener {

	void onIssueReady(Entitlement issue);
}
