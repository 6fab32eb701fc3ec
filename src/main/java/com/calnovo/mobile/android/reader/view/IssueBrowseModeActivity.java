/*
 * Browse-mode reader for a single issue. loadIntent resolves the issue from the connection
 * monitor's library, reloading it once if needed, then listens to the issue, builds a
 * PageBookmarkManager and, when the setting allows, fetches shop-advisor data asynchronously. Each
 * page change reports the page just left with its viewing time, refreshes the bookmark indicators
 * and places the previous and next arrows over pages listed in visiblePages. The menu opens the
 * table of contents and the bookmark list for a result, and onActivityResult jumps to the page
 * they return.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.crittercism.app.Crittercism;
import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.bookmarks.BookmarkListener;
import com.calnovo.mobile.android.reader.bookmarks.PageBookmarkManager;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorCache;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorListener;
import com.calnovo.mobile.android.reader.shopadvisor.ShopAdvisorRecord;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

public class IssueBrowseModeActivity extends BrowseActivity implements LibraryModeListener {

	/**
	 * Time at which the current page became visible; onPageSelected reports the time elapsed since
	 * then.
	 */
	private long pageStartTime = System.currentTimeMillis();
	/**
	 * Stays -1 until the first page is selected, so no tracking event is sent for that first
	 * selection.
	 */
	private int currentPage = -1;
	MenuItem bookmarkMenuItem;

	View backButton, prevArrow, nextArrow;

	PageBookmarkManager bookmarkController;
	private BookmarkListener bookmarkListener = new IssueBrowseBookmarkListener(this);
	private View.OnClickListener backClickListener = new PageNavigateClickListener(this);
	private View.OnClickListener arrowClickListener = new ShareFolioClickListener(this);
	
	private boolean backToLibrary;
	
	/**
	 * Pages that have shop-advisor data; while this is null, onPageSelected leaves the arrows
	 * untouched.
	 */
	ShopAdvisorRecord visiblePages;
	/**
	 * Read once in onCreate; loadIntent checks the setting again before fetching.
	 */
	boolean dualPageEnabled;
	
	ShopAdvisorListener viewListener = new IssueBrowseDataCallback(this);
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setInLibrarySection();
		super.onCreate(savedInstanceState);
		
		backButton = findViewById(R.id.backButton);
		prevArrow = findViewById(R.id.prevArrowButton);
		nextArrow = findViewById(R.id.nextArrowButton);
		backButton.setOnClickListener(backClickListener);
		prevArrow.setOnClickListener(arrowClickListener);
		nextArrow.setOnClickListener(arrowClickListener);
		
		// Defaults to true, which makes Back return to the library.
		backToLibrary = getIntent().getBooleanExtra("back_navigate_library", true);
		dualPageEnabled = SettingsPrefs.isShopAdvisorEnabled();
	}

	@Override
	final void loadIntent(final Intent intent) {
		// Reference to the issue already bound, or null on the first load.
		ArticleRef current = issue != null ? new ArticleRef(issue) : null;
		String intentPubId = intent.getStringExtra("pub_id");
		String intentIssueId = intent.getStringExtra("issue_id");
		
		// Stored even when the issue doesn't change; onKeyDown uses them to reopen the library.
		pubIdKey = intentPubId;
		issueIdKey = intentIssueId;
		
		ArticleRef ref = new ArticleRef(intentPubId, intentIssueId);
		// Only a different issue triggers rebinding; a repeated intent for the same pub/issue pair
		// keeps the current issue, listeners and bookmark manager.
		if (!ref.equals(current)) {
			if (issue != null) {
				issue.removeListener(this);
			}
			// Without a library there is nothing to look the issue up in, so the activity closes.
			if (connectionMonitor.getLibrary() == null) {
				finish();
			} else {
				issue = connectionMonitor.getLibrary().findIssue(ref);
				if (issue == null) {
					// A miss in the cached library is retried once against a reloaded library
					// before the activity gives up.
					issue = connectionMonitor.reloadLibrary().findIssue(ref);
				}
				if (issue == null) {
					finish();
				} else {
					// Drops listeners registered for the BrowseActivity class before adding this
					// one.
					issue.removeListenersOf(BrowseActivity.class);
					issue.addListener(this);
					// An issue that is already ready gets onReady immediately instead of waiting
					// for a callback.
					if (issue.isReady()) {
						onReady();
					}
					bookmarkController = new PageBookmarkManager(issue);
					bookmarkController.setListener(bookmarkListener);
					// A fresh bookmark manager is created for each issue, and its events go to
					// bookmarkListener.
					bookmarkController.sync();
					
					// Fetch shop advisor data for this issue
					if (SettingsPrefs.isShopAdvisorEnabled()) {
						ShopAdvisorCache advisor = new ShopAdvisorCache(App.getContext());
						advisor.setListener(viewListener);
						advisor.fetchAsync(issue.getPubId(), issue.getIssueId());
					}
					
					Crittercism.b("IssueBrowseModeActivity.loadFromIntent(), pubId: " + intentPubId + ", issueId: "
							+ intentIssueId);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		
		switch (item.getItemId()) {
	        case R.id.browse_mode_shop_advisor:
	        case R.id.browse_mode_lock_orientation:
	        	// These two items return true without reaching super.
	        	return retVal;
	        case android.R.id.home:
	            // Finishes the activity, then still falls through to super.
	            this.finish(); 
	            break;
			// The table of contents is tracked and opened for a page; super is skipped.
			case R.id.browse_mode_toc:
				String pubId = issue.getPubId();
				String issueId = issue.getIssueId();
				String labelType = issue.getLabelType();
				TrackingEvent trackingEvent = new TrackingEvent("/Publication/" + pubId + "/" + "table_of_contents/",
						"Publication View - (Publication) - (Table of Contents)",
						Section.READ,
						EventAction.VIEW
				);
				trackingEvent.putParam("WT.pn_fa", pubId);
				trackingEvent.putParam("WT.pn_sku", issueId);
				trackingEvent.putParam("WT.z_labelType", labelType);
				trackingEvent.send();
				startActivityForResult(ActivityIntents.createArticlesIntent(pubId, issueId, false),
						REQUEST_CODE_TOC);
				return retVal;
			case R.id.browse_mode_bookmark_toggle:
				// A page that is already bookmarked goes through toggleBookmark and any other page
				// through addBookmark; super runs afterwards.
				if (bookmarkController.isBookmarked(issue.getCurrentPage()))
				    bookmarkController.toggleBookmark(issue.getCurrentPage());
				else{
					bookmarkController.addBookmark(issue.getCurrentPage());
				}
				break;
			case R.id.browse_mode_bookmarks:
				Intent bookmarkActivity = new Intent(this, IssueBookmarkActivity.class);
			    bookmarkActivity.putExtra("pub_id", issue.getPubId());
			    bookmarkActivity.putExtra("issue_id", issue.getIssueId());
			    // Request code 100 is matched in onActivityResult, which reads the page that
			    // IssueBookmarkActivity returns.
			    startActivityForResult(bookmarkActivity,100);
				break;
			default:
				break;
		}

		retVal = super.onOptionsItemSelected(item);
		return retVal;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.browse_mode, menu);
		
		MenuItem shopAdvisorItem = menu.findItem(R.id.browse_mode_shop_advisor);
		// The shop advisor item is shown only for an issue that is downloaded and has all
		// resources ready.
		shopAdvisorItem.setVisible(issue.isDownloaded() && issue.allResourcesReady());
		
		// Kept so that hidePageLabels can update the icon on later page changes.
		bookmarkMenuItem = menu.findItem(R.id.browse_mode_bookmark_toggle);
		try{
			if (bookmarkController.isBookmarked(issue.getCurrentPage())) {
				bookmarkMenuItem.setIcon(R.drawable.bookmark_on);
			} else {
				bookmarkMenuItem.setIcon(R.drawable.bookmark_off);
			}			
	    	}catch (IllegalArgumentException e){
	    		e.printStackTrace();
	    	}
		
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean retVal = true;
		// Only key-down events are handled here; other actions go to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				default:
					retVal = super.onKeyDown(keyCode, event);
					break;
				case KeyEvent.KEYCODE_BACK:
					// Back returns true without calling super. When backToLibrary is set, it first
					// opens the library at the stored issue, and it finishes in either case.
					if (backToLibrary) {
						LibraryActivity.openIssueFromIntent = true;
						goLibrary(pubIdKey, issueIdKey);
					}
					finish();
					break;
			}
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	@Override
	protected void onResume() {
		setInLibrarySection();
		// The library listener is registered only for a logged-in user with a monitor and a loaded library.
		if (App.ensureLoggedIn(this) && connectionMonitor != null && connectionMonitor.getLibrary() != null) {
			connectionMonitor.getLibrary().registerListener(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (SessionManager.getInstance().hasCurrentUser()) {
			IssueLibrary library = connectionMonitor.getLibrary();
			if (library != null) {
				// Runs only while a user is signed in and a library exists, and removes every
				// listener of the BrowseActivity class.
				library.unregisterListenersOf(BrowseActivity.class); 
			}
		}
		super.onPause();
	}

	@Override
	public final void onPageSelected(final int pageIdx, final boolean synced) {
		super.onPageSelected(pageIdx, synced);
		// Reports the page being left, not pageIdx. Example: leaving page 4 after 12000 ms in
		// landscape sends the path "/Publication/<pubId>/4/", WT.z_page "4;5" and
		// WT.z_PageTimeSpent "12000"; in portrait WT.z_page is "4".
		if (currentPage >= 0) {
			String pubId = issue.getPubId();
			String issueId = issue.getIssueId();
			int pageNum = currentPage;
			String timeStamp = Long.toString(System.currentTimeMillis() - pageStartTime);
			String labelType = issue.getLabelType();
			
			TrackingEvent trackingEvent = new TrackingEvent("/Publication/" + pubId + "/" + pageNum + "/",
					"Publication View", 
					Section.READ,
					EventAction.VIEW
			);
			trackingEvent.putParam("WT.pn_fa", pubId);
			trackingEvent.putParam("WT.pn_sku", issueId);
			// In landscape two pages are shown, reported as "left;right"
			trackingEvent.putParam("WT.z_page",
					App.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
							? pageNum + ";" + (pageNum + 1) : Integer.toString(pageNum));
			trackingEvent.putParam("WT.z_PageTimeSpent", timeStamp);
			trackingEvent.putParam("WT.z_labelType", labelType);
			trackingEvent.send();
		}

		// The new page and its start time are recorded only after the old page has been reported.
		currentPage = pageIdx;
		pageStartTime = System.currentTimeMillis();
		// Refreshes the bookmark indicators for the new page.
		hidePageLabels();
		
		// Show the arrows over the pages that have shop advisor data
		if ((issue != null) && (visiblePages != null) && dualPageEnabled) {
			issue.getCurrentPageId();
			PageDisplayMode pageMode = loadPageDimensions();
			
			switch (pageMode) {
			case NO_PAGES:
				prevArrow.setVisibility(View.GONE);
				nextArrow.setVisibility(View.GONE);
				break;
			case LEFT_PAGE:
				FrameLayout.LayoutParams prevSurfaceParams = (FrameLayout.LayoutParams) prevArrow.getLayoutParams();
				// A single arrow is centred at the top with its side margin cleared.
				prevSurfaceParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				prevSurfaceParams.leftMargin = 0;
				prevArrow.setVisibility(View.VISIBLE);
				nextArrow.setVisibility(View.GONE);
				break;
			case RIGHT_PAGE:
				FrameLayout.LayoutParams nextSurfaceParams = (FrameLayout.LayoutParams) nextArrow.getLayoutParams();
				nextSurfaceParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				nextSurfaceParams.rightMargin = 0;
				prevArrow.setVisibility(View.GONE);
				nextArrow.setVisibility(View.VISIBLE);
				break;
			case BOTH_PAGES:
				prevSurfaceParams = (FrameLayout.LayoutParams) prevArrow.getLayoutParams();
				nextSurfaceParams = (FrameLayout.LayoutParams) nextArrow.getLayoutParams();
				// Center each arrow over its half of the screen
				int left = surfaceView.getPageLeft(issue.getCurrentPage(), null, null);
				// Example: with getPageLeft returning 100, a 1280 px display and a 60 px measured
				// arrow, right = 640 - 100 = 540 and margin = 100 + 270 - 30 = 340. The previous
				// arrow then sits 340 px from the left and the next arrow 340 px from the right.
				int right = (getWindowManager().getDefaultDisplay().getWidth() / 2) - left;
				int panelMarginValue = (left + (right / 2)) - (prevArrow.getMeasuredWidth() / 2);
				// Set left margin to the navigator
				prevSurfaceParams.gravity = Gravity.TOP | Gravity.LEFT;
				prevSurfaceParams.leftMargin = panelMarginValue;
				// Set right margin to the navigator
				nextSurfaceParams.gravity = Gravity.TOP | Gravity.RIGHT;
				nextSurfaceParams.rightMargin = panelMarginValue;
				prevArrow.setVisibility(View.VISIBLE);
				nextArrow.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Decides which visible pages have shop-advisor data, taking the current page as the left page
	 * and the page after it as the right page. It expects issue and visiblePages to be non-null,
	 * as onPageSelected checks before calling it.
	 */
	final PageDisplayMode loadPageDimensions() {
		boolean leftPageFound, rightPageFound;
		// Validate left visible page
		leftPageFound = visiblePages.getFolios().contains(issue.getCurrentPageId());
		// Validate right visible page
		rightPageFound = false;
		// The right page is looked up only while its index is below getLastPageIndex(); otherwise
		// it counts as not found.
		int rightIndex = issue.indexOfPage(issue.getCurrentPage()) + 1;
		if (rightIndex < issue.getLastPageIndex()) {
			rightPageFound = visiblePages.getFolios().contains(issue.getPage(rightIndex).getPageId());
		}
		// Only landscape shows a right page
		if (Navigator.isLandscape()) {
			// In landscape, both pages found gives BOTH_PAGES, one gives LEFT_PAGE or RIGHT_PAGE,
			// and neither gives NO_PAGES; portrait looks at the left page alone.
			if (leftPageFound && rightPageFound) {
				return PageDisplayMode.BOTH_PAGES;
			} else if (leftPageFound) {
				return PageDisplayMode.LEFT_PAGE;
			} else if (rightPageFound) {
				return PageDisplayMode.RIGHT_PAGE;
			} else {
				return PageDisplayMode.NO_PAGES;
			}
		} else {
			if (leftPageFound) {
				return PageDisplayMode.LEFT_PAGE;
			} else {
				return PageDisplayMode.NO_PAGES;
			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Sent when the user moves the activity to the background by their own action, such as
		// pressing Home.
		TrackingEvent trackingEvent = new TrackingEvent("/Publication/stop/",
				"Publication- Stop Viewing",
				Section.READ,
				EventAction.VIEW
		);
		trackingEvent.send();
	}
	
	/**
	 * Despite its name, it shows the back button only on bookmarked pages and swaps the bookmark
	 * menu icon to match. Each target is null-checked because the menu may not exist yet. An
	 * IllegalArgumentException from the bookmark lookup is caught and printed.
	 */
	final void hidePageLabels() {
		try {
			if (backButton != null) {
				backButton.setVisibility(bookmarkController.isBookmarked(issue.getCurrentPage()) ? View.VISIBLE
						: View.GONE);
			}
			if (bookmarkMenuItem != null) {
				bookmarkMenuItem.setIcon(bookmarkController.isBookmarked(issue.getCurrentPage()) ? R.drawable.bookmark_on
						: R.drawable.bookmark_off);
			}
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
	}
	
	final void applyReaderSettings() {
		// runOnUiThread runs at once when called on the UI thread and posts the runnable
		// otherwise, so this may be called from any thread.
		runOnUiThread(new IssueBrowseRefreshRunnable(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request 100 is the bookmark list; a missing "current_page" extra selects page 0.
	    if(resultCode==RESULT_OK && requestCode==100)
		{
	    	int page = data.getIntExtra("current_page",0);
	    	issue.selectPage(page, true);
		}
	    // The table of contents returns the page of the tapped article.
	    if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TOC) {
	    	issue.selectPage(data.getIntExtra("page_number", 0), true);
	    }
	}
	
	@Override
	public final void onScale(final float scaleFactor, final float deltaX,
			final float deltaY) {
		super.onScale(scaleFactor, deltaX, deltaY);
		// super handles the scale first; the runnable then applies scaleFactor on the UI thread.
		runOnUiThread(new IssueBrowseScaleRunnable(this, scaleFactor));
	}
}
