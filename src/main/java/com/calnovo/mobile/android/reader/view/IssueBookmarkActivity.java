/*
 * Lists one issue's bookmarks through BookmarkActivity and returns the chosen one to the caller.
 * onCreate reads the pub_id and issue_id extras that initManager uses to build an
 * IssueBookmarkManager, and syncBookmark returns the bookmark's display page number.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Bundle;

import com.calnovo.mobile.android.reader.bookmarks.Bookmark;
import com.calnovo.mobile.android.reader.bookmarks.IssueBookmarkManager;

public class IssueBookmarkActivity extends BookmarkActivity {

	private String pubId;
	private String issueId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		pubId = intent.getStringExtra("pub_id");
		issueId = intent.getStringExtra("issue_id");
	}
	
	@Override
	protected final void initManager() {
		bookmarkManager = new IssueBookmarkManager(pubId, issueId);		
	}
	
	@Override
	protected final void syncBookmark(Bookmark bookmark) {
		// The caller reads "current_page" from this RESULT_OK intent; IssueBrowseModeActivity
		// selects that page when the request code is 100.
		Intent result = new Intent();
		result.putExtra("current_page", bookmark.getDisplayPageNumber());
		setResult(RESULT_OK, result);
		finish();
	}
}
