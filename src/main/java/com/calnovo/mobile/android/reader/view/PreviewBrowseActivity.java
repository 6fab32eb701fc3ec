/*
 * Preview reader that opens an issue excerpt named by the pub_id, issue_id and excerpt_id intent
 * extras. When these differ from the issue already open, it requires IssueController's last entry
 * to match them, and otherwise closes. It then opens the issue, marks it pending in
 * LibraryManager, starts its download and listens to it. Page views are reported to analytics, and
 * onDestroy clears the pending issue.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

public class PreviewBrowseActivity extends BrowseActivity 
{
	private String excerptId;

	@Override
	final void loadIntent(Intent intent)
	{
		ArticleRef lastRef = null;
		// The reference of the issue currently open, or null when none is open yet.
		if (issue != null)
		{
			lastRef = new ArticleRef(issue);
		}
		
		String pubId = intent.getStringExtra("pub_id");
		String issueId = intent.getStringExtra("issue_id");
		String _excerptId = intent.getStringExtra("excerpt_id");
		
		pubIdKey = pubId;
		issueIdKey = issueId;
		excerptId = _excerptId;
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
			
		// Without a connection an error dialog is shown, but loading still goes on.
		if (ni == null || ni.isConnected() == false)
		{
			// No connectivity; display message
			DialogFactory dFactory = new DialogFactory(this);
			dFactory.buildGenericErrorDialog().show(this);			
		}		
		
		// If the issue does already exists, then skip recreation
		ArticleRef newRef = new ArticleRef(pubId, issueId, _excerptId);
		// A request for the issue already open skips reopening and only re-adds the listener
		// below.
		if (!newRef.equals(lastRef))
		{
			// Check if the issue is already cached
			IssueEntry issueInfo = IssueController.getInstance().getLastEntry();
			// With no cached entry there is nothing to preview, so the screen closes.
			if (issueInfo == null)
			{
				finish();
				return;
			}		
			
			// The cached entry must match on three values: its slug equals the excerpt id, its
			// publisher title equals pub_id, and its publisher details name equals issue_id; any
			// mismatch closes the screen.
			if ( issueInfo.getSlug().equals(excerptId)
					&& issueInfo.getPublisher().getTitle().equals(pubIdKey)
					&& issueInfo.getPublisher().getDetails().getName().equals(issueIdKey))
			{
				// The pending issue is first built from the cached entry, then replaced by the
				// opened issue when openIssue returns one.
				LibraryManager.getInstance().setPendingIssue(IssueController.createIssue(issueInfo));
				if (issue != null)
				{
					// Stops listening to the previous issue before a new one is opened.
					issue.removeListener(this);
					issue = null;
				}
			}
			else
			{
				finish();
				return;
			}
			
			issue = IssueController.getInstance().openIssue(this, excerptId, pubIdKey, issueIdKey);
			if (issue != null)
			{
				LibraryManager.getInstance().setPendingIssue(issue);
				LibraryManager.getInstance().downloadIssue(issue);
			}
		}
		
		if (issue != null)
		{
			issue.addListener(this);
		}
		
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		
		switch (itemId)
		{
			case R.id.article_previousbtn:
			{				
				Entitlement current = issue;
				return true;
			}
			
			default:
			{
				return super.onOptionsItemSelected(item);
			}			
		}		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LibraryManager.getInstance().clearPendingIssue();
		System.gc();
		System.runFinalization();
	}
	
	@Override
	public final void onPageSelected(int position, boolean horizontalMoved)
	{
		// Reads the issue's ids and label, so an issue must be open when pages change.
		AnalyticsEvents.trackExplorePageView(issue.getPubId(), issue.getIssueId(), issue.getIssueLabel(), Integer.toString(position));
		super.onPageSelected(position, horizontalMoved);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.preview_menu, menu);
		MenuItem item = menu.findItem(R.id.articleBackMenuBtn);
		// The back item from the preview menu is hidden.
		item.setVisible(false);

		item = menu.findItem(R.id.article_previousbtn);
		if (issue != null)
		{
			// The previous button shows only once the issue is complete and every resource is
			// ready; with no issue it keeps the menu's default visibility.
			item.setVisible(issue.isComplete() && issue.allResourcesReady());
		}		
		
		return super.onCreateOptionsMenu(menu);
	}
}
