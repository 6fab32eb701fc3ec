/*
 * Shows the signed-in user's issue library as a grid or as a sectioned list, depending on the
 * app's layout mode. Issues are sorted by month ("date") or by title, or limited to one
 * publication in "magazine" mode. onCreate picks the sort order, inflates the matching view stubs
 * and loads the library from LibraryManager. onResume checks the session, refreshes the
 * collection, queues cover downloads, may show a reading tip and can open an issue named in the
 * intent. Library, network and issue callbacks become handler messages that wait SCROLL_DELAY_MS
 * while the user scrolls, so visible rows are redrawn once scrolling stops. The sort order is
 * static, shared by every instance, and stored per user in the "settings" preferences; a change to
 * that stored key reloads the view.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.CoverResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.library.DownloadObserver;
import com.calnovo.mobile.android.reader.library.IssueEventListener;
import com.calnovo.mobile.android.reader.library.IssueGroup;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.IssueRemovalListener;
import com.calnovo.mobile.android.reader.library.IssueVisibility;
import com.calnovo.mobile.android.reader.library.LibraryDatabase;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipPrefs;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipType;
import com.calnovo.mobile.android.reader.view.library.ItemViewHolder;
import com.calnovo.mobile.android.reader.view.library.LibraryAdapter;
import com.calnovo.mobile.android.reader.view.library.LibraryListAdapter;
import com.calnovo.mobile.android.reader.view.library.SectionedListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LibraryActivity extends BaseActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, AbsListView.OnScrollListener, DownloadObserver,
		IssueRemovalListener, IssueEventListener, LibraryModeListener {
	public static final String TAG = LibraryActivity.class.getSimpleName();
	/**
	 * Holds "date", "title" or "magazine"; selectCollection, refreshIssues and rebuildAdapter
	 * branch on it, and any other value is grouped like "date".
	 */
	public static String sortOrder = "date";
	/**
	 * Passed to the grouping calls as a filter, except that "All content" (any case) is passed as
	 * null; setSortOrder and loadSortPreference reset it to empty.
	 */
	private static String currentFilter = "";
	/**
	 * Set by both error-dialog methods; while it is true, neither of them shows another dialog.
	 */
	public static boolean mIsDialogShown = false;
	public static boolean openIssueFromIntent = false;
	/**
	 * Starts at -1 so the first onResume raises it to 0, and 0 % 3 == 0 lets a tip show on that
	 * resume and then on every third one.
	 */
	public static int resumes = -1;
	public static boolean waitingForCovers = false;
	/**
	 * Starts 500 ms in the past, so a dialog request made even 1 ms after class load gives an
	 * elapsed time of 501, which passes the "> 500" check.
	 */
	private static long dialogShownTime = System.currentTimeMillis() - 500L;
	public Entitlement currentIssue;
	LibraryManager libraryManager;
	ToggleButton monthButton;
	ToggleButton nameButton;
	ListView listView;
	private IssueLibrary currentCollectionField;
	private MenuItem gridToggleItem;
	private AbsListView contentView;
	/**
	 * Stored with '@' and the user id appended, so each user keeps their own sort order, e.g. user
	 * 42 uses "sortKey@42".
	 */
	private final static String PREFS_KEY_SORTORDER = "sortKey";

	/**
	 * Opened and closed around each query or update in this class rather than held open.
	 */
	private final LibraryDatabase databaseHelper = LibraryDatabase
			.getInstance(App.getContext());
	public boolean isActive = true;
	private boolean showTips = true;
	/**
	 * Lets onError2 show its error dialog once per library load; onItem sets it back to true.
	 */
	private boolean needsRefresh = true;
	public boolean isReady = true;
	private ArrayList<IssueGroup> issueGroups = new ArrayList<IssueGroup>();
	/**
	 * A LibraryAdapter in grid mode or magazine mode, or a SectionedListAdapter of
	 * LibraryListAdapter sections in list mode.
	 */
	BaseAdapter adapter = null;
	/**
	 * True from the start of a touch scroll until the list is idle again; while it is set, redraws
	 * are postponed.
	 */
	private boolean isScrolling = false;
	/**
	 * Starts as the number of new-issue rows in the database and then rises by one for each cover
	 * that finishes downloading.
	 */
	private int resultCount = 0;
	private final int MSG_REFRESH = 1;
	/**
	 * Delay in milliseconds for postponed redraws, and also the minimum gap that scheduleLoad
	 * keeps between refreshes.
	 */
	private final int SCROLL_DELAY_MS = 750;
	private boolean openFromPush = false;
	private final int MSG_ISSUE_UPDATE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		ToastRunnable.reset();
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();

		// With no extras the order resets to "date"; with extras it keeps its static value unless
		// the bundle asks for "title".
		if (extras == null) {
			sortOrder = "date";
		} else {

			final String param = (String) extras.get("sort_by_parameter");

			// only a title sort can be requested through the intent bundle
			if (param != null && param.equalsIgnoreCase("title")) {
				sortOrder = "title";
			}

		}
		
		// Runs before the layout is built so that needsLoad and waitingForCovers already reflect
		// the database.
		refreshIssueCount();

		setContentView(R.layout.library_activity);
		// Grid mode inflates the grid plus a drop-down sort list filled from
		// grid_drop_down_options; list mode inflates the plain list instead.
		if (App.getLayoutMode().equalsIgnoreCase("Grid")) {
			( (ViewStub) findViewById(R.id.grid_stub_view) ).inflate();
			contentView = (GridView) findViewById(R.id.grid);
			listView = (ListView) findViewById(R.id.gridDropDownList);

			final String[] items = getResources().getStringArray(
					R.array.grid_drop_down_options);
			listView.setAdapter(new ArrayAdapter<String>( this,
					R.layout.library_grid_list_item, items ));
			listView.setSelection(0);
			listView.setOnItemClickListener(gridItemClickListener);		
						
		} else {
			findViewById(R.id.subMenu).setBackgroundColor(
					getResources().getColor(R.color.z_skinned_sub_menu_solo));
			( (ViewStub) findViewById(R.id.list_stub_view) ).inflate();
			contentView = (ListView) findViewById(R.id.gridList);
		}

		// Screens smaller than xlarge get month, name and collections buttons, which all share
		// toggleClickListener.
		if (!DeviceInfo.isXLargeScreen()) {
			( (ViewStub) findViewById(R.id.tablet_stub_view) ).inflate();
			monthButton = (ToggleButton) findViewById(R.id.button_month);
			nameButton = (ToggleButton) findViewById(R.id.button_name);
			
			monthButton.setOnClickListener(toggleClickListener);
			nameButton.setOnClickListener(toggleClickListener);
			
			Button collectionsButton = (Button) findViewById(R.id.button_collections);
			collectionsButton.setOnClickListener(toggleClickListener);
		}
		
		setTitle(R.string.location_library_activity);
		
		final SharedPreferences sp = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// Registered so that onSharedPreferenceChanged can reload when this user's sort key
		// changes; onDestroy unregisters it.
		sp.registerOnSharedPreferenceChangeListener(this);

		// Replaces the order chosen above with the stored per-user value unless the activity is in
		// magazine mode.
		loadSortPreference();
		getActionBar().setTitle(R.string.app_name);
		loadLibrary();

	}

	/**
	 * Counts new issues for the current user's provider. More than one row clears needsLoad and
	 * waitingForCovers; zero or one row sets both. For example, 3 rows give resultCount 3 and no
	 * loading state. Any exception, including one from a missing user, sets the count to 0. The
	 * cursor and the database are closed in every case.
	 */
	private void refreshIssueCount() {
		Cursor result = null;
		try {
			databaseHelper.open();
			result = databaseHelper.getNewIssues(SessionManager
					.getInstance().getCurrentUser().getProvider());
			if( result != null ){
				result.moveToFirst();
				resultCount = result.getCount();
				if( resultCount > 1 ){
					needsLoad = false;
					waitingForCovers = false;
				} else {
					needsLoad = true;
					waitingForCovers = true;
				}
			}
		} catch( Exception e ){
			resultCount = 0;
			e.printStackTrace();
		} finally {
			if( result != null ){
				result.close();
			}
			databaseHelper.close();
		}
	}

	/**
	 * Starts loading the library
	 */
	private void loadLibrary() {
		// The collection is taken from the shared LibraryManager instance; a null library leaves
		// currentCollectionField null.
		this.libraryManager = LibraryManager.getInstance();
		this.loadCollectionState(this.libraryManager.getLibrary());
	}

	/** displays download errors to the user */
	private synchronized void showDownloadErrorDialog() {
		// Shows the dialog only once within a short interval.
		final long now = System.currentTimeMillis();
		
		if( ( now - dialogShownTime ) > 500 && !mIsDialogShown ){
			final DialogFactory df = new DialogFactory(this);
			df.buildResourceMessageDialog(R.string.error_generic_library_download)
					.show(this);
		}
		dialogShownTime = now;
		mIsDialogShown = true;

	}

	/**
	 * Shows Wi-Fi connection error
	 */
	private synchronized void showWifiErrorDialog() {
		final long now = System.currentTimeMillis();
		if( ( now - dialogShownTime ) > 500 && !mIsDialogShown ){
			final DialogFactory df = new DialogFactory(this);
			df.buildResourceMessageDialog(
					R.string.error_download_no_longer_available).show(this);
		}
		dialogShownTime = now;
		mIsDialogShown = true;
	}

	@Override
	protected void onNewIntent(Intent i) {
		// Missing extra means false; setIntent makes onResume read the new push and issue extras
		// instead of the old intent's.
		showTips = i.getBooleanExtra("show_tips", false);
		setIntent(i);
		super.onNewIntent(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// mIsFromWidget comes from the base class; either source shows a progress dialog until the
		// library or the opened issue is ready.
		openFromPush = mIsFromWidget || getIntent().getBooleanExtra("push_open_issue", false);
		if( openFromPush ){
			showActivityProgressDialog();
		}

		// With no signed-in user, the login screen is started on top of a cleared stack and this
		// activity finishes; none of the library work below runs.
		if( !SessionManager.getInstance().hasCurrentUser() ){
			final Intent intent = ActivityIntents.createLoginDefaultIntent()
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			if (!DeviceInfo.isXLargeScreen()) {
				updateTitle();
			}
			
			// Paired with removeListener in onPause, so library callbacks arrive only while the
			// activity is in the foreground.
			libraryManager.addListener(this);

			contentView.setOnScrollListener(this);

			if (currentCollectionField == null) {
				loadLibrary();
			} else {
				if (currentCollectionField.isClosed()){
					dismissActivityProgressDialog();
				}				
				// Compared by reference, because refreshIssues may pick a different collection
				// when the sort order changed while the activity was paused.
				final IssueLibrary oldCollection = currentCollectionField;
				refreshIssues();
				if (currentCollectionField != oldCollection) {
					loadSortPreference();
					loadCollectionState(currentCollectionField);
				}
			}
			
			// Code from here on reads currentCollectionField directly, so it expects a collection
			// to be loaded by this point.
			final Collection<Entitlement> toCheck = currentCollectionField.getIssues();
			if ( toCheck.size()>0 ){
				final Entitlement anIssue = toCheck.iterator().next();
				// Only when the first issue's cover file is missing are the non-hidden issues
				// queued for download, in reverse of the current sort order.
				if ( !FileStorage.fileExists(ResourcePaths.resolvePath(anIssue, CoverResourceId.getInstance())) ){
					// The first issue's cover serves as a probe: if its cover file is missing,
					// every visible issue is queued in reverse display order.
					ArrayList<Entitlement> current;
					
					if(sortOrder.equals("date")){
						current = currentCollectionField.sortByDate(IssueVisibility.NOT_HIDDEN);
					} else {
						current = currentCollectionField.sortByTitle(IssueVisibility.NOT_HIDDEN);
					}
					Collections.reverse(current);
					new LibraryDownloadTask(this).execute(new List[]{current});
				}
			}
					
			// Tips show when the intent asked for them and on the resumes where resumes % 3 is 0;
			// startAsyncRefresh runs whenever tips were asked for or no collection is loaded.
			resumes++;
			if( showTips || currentCollectionField == null ){
				libraryManager.startAsyncRefresh();
				if (showTips && TooltipPrefs.isTooltipShown(TooltipType.READ_TIPS)) {
					if ( ( resumes%3 ) == 0){
						final String[] texts = getResources().getStringArray(
								R.array.pref_reader_tips_entries);
						final int tipCount = texts.length;

						final SharedPreferences prefs = getSharedPreferences(
								TooltipPrefs.PREFS_NAME, Context.MODE_PRIVATE);
						// Rotating index into the tips array. With 4 tips and a stored index of 3,
						// texts[3] is shown and 0 is saved for the next time.
						int idx = prefs.getInt("read-tip-index",
								0);
						final DialogFactory df = new DialogFactory(this);
						final LibraryProgressCancelListener listener = new LibraryProgressCancelListener(this,df);
						final LibraryDismissListener dismiss  = new LibraryDismissListener(this);
						
						df.buildLayoutTextDialog(
								TooltipType.READ_TIPS, R.string.tooltip_title_library,
								texts[idx], dismiss,R.string.button_close, listener).show(this);
						final SharedPreferences.Editor editor = prefs.edit();
						idx = (idx + 1) % tipCount;
						editor.putInt("read-tip-index", idx);
						editor.commit();
						// Marks the tip as shown for this activity instance; showTips is cleared
						// below whether or not a tip appeared.
						canShowTips = false;
					}
				}
				showTips = false;
			}

			// Re-reads the new-issue count and decides whether the progress dialog is needed
			// before the first refresh is scheduled.
			updateLoadState();
			
			scheduleLoad();

			contentView.setOnScrollListener(this);
			loadSortPreference();
			// An issue can be opened from the intent only in title order, when both pub_id and
			// issue_id are present and are not the literal key names, and when openIssueFromIntent
			// is set.
			if (sortOrder == "title"
					|| sortOrder.equals("title")) {
				final Intent i = getIntent();
				if( ( i.getStringExtra("pub_id") != ("pub_id")
						&& !"pub_id"
								.equals(i
										.getStringExtra("pub_id")) && ( i
						.getStringExtra("pub_id") != null ) )
						&& ( i.getStringExtra("issue_id") != ("issue_id")
								&& !"issue_id".equals(i
										.getStringExtra("issue_id"))
								&& ( i.getStringExtra("issue_id") != null ) )
						&& openIssueFromIntent ){

					final ArticleRef articleRef = new ArticleRef( i.getStringExtra("pub_id"),  i.getStringExtra("issue_id") );
					final Entitlement issue = libraryManager.getLibrary()
							.findIssue(articleRef);
					
					final Cursor ic = libraryManager.getLatestIssueCursor(i.getStringExtra("pub_id"));
					// Needs more than one row. The issue id is read from cursor column 3, and the
					// first issue whose view index is above 1 opens magazine mode, with the issue
					// named in the intent passed as the previous issue.
					if ( ic != null && ic.getCount()>1 ){
						do {
							final String id = ic.getString(3);
							final ArticleRef anIssueRef = new ArticleRef( i.getStringExtra("pub_id"), id);
							final Entitlement anIssue = libraryManager.getLibrary()
									.findIssue(anIssueRef);
							if ( anIssue != null ){
								if ( anIssue.getViewIndex()>1 ){
									openMagazineAt(anIssue, issue);
									break;
								}
							}
							
						} while( ic.moveToNext() );

					}
					if( ic != null ){
						ic.close();
					}
					// Cleared so the intent's issue opens only once, even though onResume runs
					// again later.
					openIssueFromIntent = false;

				}
			}
			getIntent().getStringExtra("pub_id");
			getIntent().getStringExtra("issue_id");

			loadSortPreference();
			if (sortOrder == "title"
					|| sortOrder.equals("title")) {
				final Intent i = getIntent();
				if( ( i.getStringExtra("pub_id") != ("pub_id")
						&& !"pub_id"
								.equals(i
										.getStringExtra("pub_id")) && ( i
						.getStringExtra("pub_id") != null ) )
						&& ( i.getStringExtra("issue_id") != ("issue_id")
								&& !"issue_id".equals(i
										.getStringExtra("issue_id"))
								&& ( i.getStringExtra("issue_id") != null ) )
						&& openIssueFromIntent ){

					final ArticleRef articleRef = new ArticleRef( i.getStringExtra("pub_id"),  i.getStringExtra("issue_id") );
					final Entitlement issue = libraryManager.getLibrary()
							.findIssue(articleRef);
					
					final Cursor ic = libraryManager.getLatestIssueCursor(i.getStringExtra("pub_id"));
					if ( ic != null && ic.getCount()>1 ){
						do {
							final String id = ic.getString(3);
							final ArticleRef anIssueRef = new ArticleRef( i.getStringExtra("pub_id"), id);
							final Entitlement anIssue = libraryManager.getLibrary()
									.findIssue(anIssueRef);
							if ( anIssue != null ){
								if ( anIssue.getViewIndex()>1 ){
									openMagazineAt(anIssue, issue);
									break;
								}
							}
							
						} while( ic.moveToNext() );

					}
					if( ic != null ){
						ic.close();
					}
					openIssueFromIntent = false;

				}
			}
			highlightOpenedIssue();
		}
	}

	private boolean needsLoad = true;
	public boolean canShowTips = true;
	/**
	 * Shows the loading state while fewer than (size - 1) / 2 covers are known. With 11 issues the
	 * threshold is 5, so resultCount 5 clears waitingForCovers. A visible progress bar clears
	 * needsLoad instead. The grid-enabled flag is turned off the first time the progress dialog
	 * opens, so that branch runs only once while the flag stays off.
	 */
	private void updateLoadState() {
		refreshIssueCount();
		if( isProgressBarShowing() ){
			needsLoad = false;
		} else {
			if( !needsLoad && ( resultCount >= ( ( currentCollectionField.getSize()-1 )/2 ) ) ){
				waitingForCovers = false;
			} else {
				needsLoad = true;
				waitingForCovers = true;
				showTips = true;
			}
		}
		if( isOffline() ){
			dismissActivityProgressDialog();
		}
		if( needsLoad && App.isGridEnabled() && !isOffline() ){
			App.setGridEnabled(false);
			showActivityProgressDialog();
		}		
	}

	private void updateTitle() {
		// Landscape shows the library label; portrait shows an empty title.
		if (Navigator.isLandscape()) {
			getActionBar().setTitle(getString(R.string.library_label));
		} else {
			getActionBar().setTitle("");
		}
	}
	

	@Override
	protected void onPause() {
		
		// Listeners are removed in the reverse of onResume's order: the scroll listener, each
		// issue's listener, the manager's listener, then every listener the collection holds for
		// this class.
		contentView.setOnScrollListener(null);
		
		if (issues != null && !issues.isEmpty()) {
			for (final Entitlement e : issues) {
				e.removeListener(this);
			}
		}

		libraryManager.removeListener(this);
		if (currentCollectionField != null) {
			currentCollectionField.unregisterListenersOf(LibraryActivity.class);
		}

		// The progress dialog is dismissed after super.onPause so that no dialog stays attached
		// once the activity is in the background.
		super.onPause();
		dismissActivityProgressDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (App.getLayoutMode().equalsIgnoreCase("Grid")) {
			// Only grid mode clears the sub-menu background; list mode set that background itself
			// in onCreate.
			findViewById(R.id.subMenu).setBackgroundDrawable(null);
		}
		if( openFromPush ){
			dismissActivityProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		if (libraryManager != null) {
			// Issues are saved before the listeners for this class are removed and the manager
			// reference is dropped.
			libraryManager.saveAllIssues();
			libraryManager.removeListenersOfClass(LibraryActivity.class);
			libraryManager = null;
		}
		final SharedPreferences sp = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		sp.unregisterOnSharedPreferenceChangeListener(this);
		if (App.getLayoutMode().equalsIgnoreCase("Grid")) {
			// The view is found again by id so its adapter can be detached even if the field was
			// changed.
			contentView = (GridView) findViewById(R.id.grid);
		} else {
			contentView = (ListView) findViewById(R.id.gridList);

		}
		System.gc();
		if (contentView != null) {
			if (App.getLayoutMode().equalsIgnoreCase("Grid")) {
				( (GridView) contentView ).setAdapter(null);
			} else {
				( (ListView) contentView ).setAdapter(null);
			}
			contentView = null;
		}

		ResourceBitmapLoader.clearCache();
		issueGroups.clear();

		// Each adapter type has its own teardown call; a SectionedListAdapter has none in this
		// method and is only dropped.
		if (adapter instanceof LibraryAdapter) {
			( (LibraryAdapter) adapter ).destroy();
		} else if( adapter instanceof LibraryListAdapter ){
			( (LibraryListAdapter) adapter ).dispose();
		}

		adapter = null;
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (App.getLayoutMode().equalsIgnoreCase("Grid")) {

			// In grid mode, each open message dialog redraws for the new size before the column
			// count changes.
			for( final MessageDialog d : (List<MessageDialog>) mShownDialogs ){
				d.renderContent();
			}

			updateColumns();
			final ViewTreeObserver observer = findViewById(android.R.id.content).getViewTreeObserver();
			// The global layout listener runs after the new layout pass, when the views have their
			// final sizes.
			observer.addOnGlobalLayoutListener(layoutListener);
		} else {
		    if(!DeviceInfo.isXLargeScreen()){
		    	updateTitle();
			}
		}
	}

	/**
	 * Grid mode uses 5 columns with the location label in landscape and 3 columns with the app
	 * name in portrait; any other orientation keeps the columns and sets the title to null.
	 */
	private void updateColumns() {
		final int orientation = App.getContext().getResources().getConfiguration().orientation;
		final TextView v = (TextView) findViewById(R.id.action_bar_title);
		String title = null;
		if (App.getLayoutMode().equalsIgnoreCase("Grid")) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				( (GridView) contentView ).setNumColumns(5);
				title = getString(R.string.location_library_activity);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				( (GridView) contentView ).setNumColumns(3);
				title = getString(R.string.app_name);
			}
			if( v != null ){
				v.setText(title);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back in magazine mode returns to the full library in title order and consumes the key;
		// any other key uses the default handling.
		if (( event.getAction() == KeyEvent.ACTION_DOWN )
				&& ( keyCode == KeyEvent.KEYCODE_BACK ) && sortOrder.equals("magazine") ) {
			setSortOrder("title");
			loadMagazineCollection();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.library_menu, menu);
		gridToggleItem = menu.findItem(R.id.subMenu);
		// xlarge screens and smaller screens use different icons for the sub-menu toggle.
		if (DeviceInfo.isXLargeScreen()){
			gridToggleItem.setIcon(R.drawable.divider);
		} else {
			gridToggleItem.setIcon(R.drawable.title);			
		}
		getMenuInflater().inflate(R.menu.options_menu, menu);
		// The mode group from options_menu is removed, so this screen does not offer those
		// entries.
		menu.removeGroup(R.id.mode_group);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rc = true;
		switch( item.getItemId() ){
		case android.R.id.home:
			
		    // Up in magazine mode returns to the full library in date order, while the back key
		    // returns to title order.
		    if( sortOrder.equals("magazine") ){
		    	setSortOrder("date");
		    	loadMagazineCollection();
		    	break;
		    }
		    rc = super.onOptionsItemSelected(item);
			break;
		case R.id.subMenu:
			toggleGridVisibility();
			break;
		default:
			rc = super.onOptionsItemSelected(item);
			break;
		}
		return rc;

	}

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Sets the sort order and reloads the library
	 */
	final void setSortOrder(final String newSortOrder) {
		// commit writes synchronously under this user's key before the static order changes and
		// the view reloads.
		final SharedPreferences sp = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putString(
				PREFS_KEY_SORTORDER + '@'
						+ SessionManager.getInstance().getCurrentUser().getUserId(),
				newSortOrder);
		editor.commit();
		// update the value of the sort order attribute
		LibraryActivity.sortOrder = newSortOrder;
		currentFilter = "";
		// force a reload from the library
		refreshIssues();
		loadSortPreference();
		supportInvalidateOptionsMenu();
	}

	/**
	 * Starts loading magazine library
	 */
	public final void openMagazine(final Entitlement anIssue) {
		// A null issue does nothing. Otherwise the screen switches to that issue's publication,
		// grouped by month, with the issue highlighted. The cast means this method expects the
		// grid layout.
		if( anIssue != null ){
			currentIssue = anIssue;

			sortOrder = "magazine";

			currentCollectionField = LibraryManager.getInstance()
					.getLibraryByPublication(anIssue.getPubId());
			issueGroups = currentCollectionField
					.groupByMonth(
							IssueVisibility.NOT_HIDDEN, currentFilter.equalsIgnoreCase("All content")?null:currentFilter);

			currentCollectionField.registerListener(this);

			final Iterator<IssueGroup> iter = issueGroups.iterator();
			issues = new ArrayList<Entitlement>();

			while( iter.hasNext() ){
				final IssueGroup g = iter.next();
				if( g != null ){
					// The flattened list replaces the issues field, so the entries' listeners no
					// longer match that list in onPause.
					issues.addAll(g.issues);
				}
			}

			{
				adapter = new LibraryAdapter(LibraryActivity.this, 0, issues,
						"magazine", currentIssue);
			}

			( (GridView) contentView ).setAdapter(adapter);

			getActionBar().setTitle(anIssue.getTitle());
			supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Same switch as openMagazine, but the issues field is refilled in place and the adapter
	 * highlights previousIssue. A separate local list feeds the adapter. Each listed issue is
	 * subscribed for events, so onPause can unsubscribe it later.
	 */
	private void openMagazineAt(final Entitlement anIssue,final Entitlement previousIssue) {
		if( anIssue != null ){
			currentIssue = anIssue;

			sortOrder = "magazine";

			currentCollectionField = LibraryManager.getInstance()
					.getLibraryByPublication(anIssue.getPubId());
			issueGroups = currentCollectionField
					.groupByMonth(
							IssueVisibility.NOT_HIDDEN, currentFilter.equalsIgnoreCase("All content")?null:currentFilter);

			currentCollectionField.registerListener(this);

			if( issues == null ){
				issues = new ArrayList<Entitlement>();
			} else {
				issues.clear();
			}
			final Iterator<IssueGroup> iter = issueGroups.iterator();
			final ArrayList<Entitlement> issues = new ArrayList<Entitlement>();

			while( iter.hasNext() ){
				final IssueGroup g = iter.next();
				if( g != null ){
					issues.addAll(g.issues);
					LibraryActivity.this.issues.addAll(g.issues);
				}
			}

			{
				adapter = new LibraryAdapter(LibraryActivity.this, 0, issues,
						"magazine", previousIssue);
			}

			contentView.setAdapter(adapter);

			getActionBar().setTitle(anIssue.getTitle());
			getActionBar().setDisplayHomeAsUpEnabled(true);

			supportInvalidateOptionsMenu();
			for( final Entitlement e : LibraryActivity.this.issues ){
				e.addListener(this);
			}
		}
	}

	/**
	 * Refreshes view from the sort order preference
	 */
	private void loadSortPreference() {
		// Magazine mode keeps its order; otherwise a signed-in user gets their stored order
		// (default "date") and a signed-out state falls back to "title".
		if (!sortOrder.equals("magazine")) {
			final SharedPreferences sp = getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			final UserCredentials user = SessionManager.getInstance()
					.getCurrentUser();
			if( user != null ){
				sortOrder = sp.getString(
						PREFS_KEY_SORTORDER + '@' + user.getUserId(), "date");
				currentFilter = "";
			} else {
				sortOrder = "title";
				currentFilter = "";
			}
			// Smaller screens show the order on the two toggle buttons; xlarge screens append it
			// to the action bar title.
			if(!DeviceInfo.isXLargeScreen()){
				if( ( monthButton != null ) && ( nameButton != null ) ){
					monthButton.setChecked(sortOrder.equals("date") ? true
							: false);
					nameButton
							.setChecked(sortOrder.equals("title") ? true
									: false);
				}
			} else {
				final String layout = "title".equals(sortOrder)?getString(R.string.label_by_title):getString(R.string.label_by_date);
				getActionBar().setTitle(getString(R.string.library_label)+" "+layout);
				supportInvalidateOptionsMenu();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean consumed = true;
		final View sortView = findViewById(R.id.gridDropDownList);
		// While the grid drop-down is visible, a touch outside its on-screen bounds hides it and
		// is consumed. For a list at (100,200) sized 300x400, the bounds are 100–400 by 200–600,
		// so a raw touch at (50,300) closes it.
		if (isPaused() || sortView == null
				|| sortView.getVisibility() != View.VISIBLE) {
			consumed = super.dispatchTouchEvent(event);
		} else {
			final int[] topLeft = { 0, 0 };
			sortView.getLocationOnScreen(topLeft);
			final float top = topLeft[1];
			final float left = topLeft[0];
			final float bottom = top + sortView.getHeight();
			final float right = left + sortView.getWidth();
			final RectF bounds = new RectF(left, top, right, bottom);

			if (bounds.contains(event.getRawX(), event.getRawY())) {
				consumed = super.dispatchTouchEvent(event);
			} else {
				final MenuItem menuItem = gridToggleItem;
				toggleGridVisibility();
			}
		}
		return consumed;
	}

	private void toggleGridVisibility() {
		// Does nothing in list mode; in grid mode it flips the drop-down between VISIBLE and
		// INVISIBLE and makes it focusable when it is shown.
		if (App.getLayoutMode().equalsIgnoreCase("Grid")) {
			if (findViewById(R.id.gridDropDownList).getVisibility() == View.VISIBLE) {
				final View view = findViewById(R.id.gridDropDownList);
				gridToggleItem.setIcon(R.drawable.divider);
				view.setVisibility(View.INVISIBLE);
			} else {
				final View gridList = findViewById(R.id.gridDropDownList);
				gridToggleItem.setIcon(R.drawable.divider);
				gridList.setVisibility(View.VISIBLE);
				gridList.setFocusable(true);
				gridList.setFocusableInTouchMode(true);
			}
		}
	}



	/**
	 * Opens the publication list for the current sort order
	 */
	final void openCollectionFilter() {
		// The current sort order is passed so the list screen can match this one.
		final Intent intent = ActivityIntents
				.createLibraryListIntent(sortOrder);
		startActivity(intent);
	}

	/**
	 * Opens the contents of a specific issue
	 */
	public final void openIssue(final Entitlement anIssue) {
		final Intent intent = ActivityIntents.createIssueBrowseIntent(
				anIssue.getPubId(), anIssue.getIssueId(), true);
		startActivity(intent);
	}

	/**
	 * Picks the collection for the current order and groups its visible issues: by title for
	 * "title", by month otherwise. The groups are flattened and compared with the current list
	 * position by position. For example, [A,B,C] against [A,C,B] differs at index 1, so the
	 * adapter is rebuilt. If the order matches, the list is refilled and the adapter kept. Empty
	 * groups leave everything unchanged.
	 */
	private void refreshIssues() {
		// select a new collection if necessary
		currentCollectionField = selectCollection();
		if (currentCollectionField != null) {
			currentCollectionField.registerListener(this);
						
			if ( issueGroups != null ) {
				issueGroups.isEmpty();
			}
			if (currentCollectionField == null) {
				selectCollection();
			}

			final boolean sortByDate = sortOrder
					.equals("date"), sortByTitle =  sortOrder.equals("title");

			if (sortByDate) {
				issueGroups = currentCollectionField.groupByMonth(
						IssueVisibility.NOT_HIDDEN,
						( currentFilter.equalsIgnoreCase("All content") ? null
								: currentFilter ));
			} else if (sortByTitle) {
				issueGroups = currentCollectionField.groupByTitle(
						IssueVisibility.NOT_HIDDEN,
						( currentFilter.equalsIgnoreCase("All content") ? null
								: currentFilter ));
			} else {
				issueGroups = currentCollectionField.groupByMonth(
						IssueVisibility.NOT_HIDDEN,
						( currentFilter.equalsIgnoreCase("All content") ? null
								: currentFilter ));
			}

			if( issueGroups != null ){
				if ( !issueGroups.isEmpty() ){
					final ArrayList<IssueGroup> input = issueGroups;
					final ArrayList<Entitlement> tmp = new ArrayList<Entitlement>();
					for( final IssueGroup e : input ){
						if( e != null ){
							tmp.addAll(e.issues);
						}
					}
					boolean listUpdated = ( issues != null )
							&& ( issues.size() == tmp.size() );
					if( listUpdated ){
						for( int idx = 0; idx < tmp.size(); idx++ ){
							if( !Entitlement.isSame(issues.get(idx),
									tmp.get(idx)) ){
								listUpdated = false;
								break;
							}
						}
					}

					refreshIssueList();

					if( !listUpdated ){
						rebuildAdapter();
					}
					// The up arrow shows only in magazine mode, where it leads back to the full
					// library.
					final boolean isMagazineMode = sortOrder.equalsIgnoreCase("magazine");
					getActionBar().setDisplayHomeAsUpEnabled(isMagazineMode);
				}
			}
		}
	}

	/**
	 * "date" uses the stored library. "title" uses the library with states in grid mode and the
	 * stored library in list mode. Magazine mode uses the current issue's publication, or null if
	 * no issue is set.
	 */
	private IssueLibrary selectCollection() {
		IssueLibrary newC = null;
		if (sortOrder.equals("date")) {
			newC = LibraryManager.getInstance().getStoredLibrary();
		} else if (sortOrder.equals("title")) {
			if( App.getLayoutMode().equalsIgnoreCase("Grid") ){
				newC = LibraryManager.getInstance().getLibraryWithStates();
			} else {
				newC = LibraryManager.getInstance().getStoredLibrary();
			}
		} else {
			if( currentIssue != null ){
				newC = LibraryManager.getInstance().getLibraryByPublication(
						currentIssue.getPubId());
			}
		}
		return newC;
	}

	/**
	 * Refills the existing list object in place; a null or empty group list leaves it as it is.
	 */
	private void refreshIssueList() {
		if( ( issueGroups != null ) && !issueGroups.isEmpty() ){
			if( issues == null ){
				issues = new ArrayList<Entitlement>();
			} else {
				issues.clear();
			}

			for( final IssueGroup e : issueGroups ){
				if( e != null ){
					issues.addAll(e.issues);
				}
			}
		}
	}

	/**
	 * Flattened issues in display order; openMagazineAt subscribes each of them to this activity.
	 */
	ArrayList<Entitlement> issues = new ArrayList<Entitlement>();

	/**
	 * Date and title orders get a flat grid adapter or one list section per group, titled by the
	 * group. Magazine order is rebuilt only in grid mode and only when an issue is set.
	 */
	private void rebuildAdapter() {
		if( ( issueGroups != null ) && !issueGroups.isEmpty() ){
			final boolean sortByDate = sortOrder.equals("date"), sortByTitle = sortOrder
					.equals("title");

			if( sortByDate || sortByTitle ){

				if( App.getLayoutMode().equalsIgnoreCase("Grid") ){
					adapter = new LibraryAdapter(this, 0, issues, sortOrder,
							currentIssue);
					updateColumns();
					( (GridView) contentView ).setAdapter(adapter);
				} else {
					adapter = new SectionedListAdapter(this);

					for( final IssueGroup item : issueGroups ){
						if( item != null ){
							final LibraryListAdapter a = new LibraryListAdapter(
									this,
									android.R.layout.simple_list_item_1,
									item.issues);
							( (SectionedListAdapter) adapter ).addSection(
									item.title, a);
						}
					}
					( (ListView) contentView ).setAdapter(adapter);
				}

			} else if( currentIssue != null ){
				if( App.getLayoutMode().equalsIgnoreCase("Grid") ){
					adapter = new LibraryAdapter(this, 0, issues, "magazine",
							currentIssue);
					( (GridView) contentView ).setAdapter(adapter);
					setTitle(currentIssue.getTitle());
					supportInvalidateOptionsMenu();
				}
			}
		}
	}

	/**
	 * This method loads a library collection into the view
	 */
	private void loadCollectionState(final IssueLibrary library) {
		// Registering before refreshIssues means changes made during the refresh are still
		// reported to this activity.
		currentCollectionField = library;
		if( currentCollectionField != null ){
			currentCollectionField.registerListener(this);
			refreshIssues();
		}
	}

	/**
	 * Reloads the whole library; callers first set the sort order to leave magazine mode.
	 */
	private void loadMagazineCollection() {
		// loadLibrary is used here, while loadLibrary() in this class calls getLibrary.
		libraryManager = LibraryManager.getInstance();

		loadCollectionState(libraryManager.loadLibrary());
	}

	@Override
	public void onConnectionLost() {
		super.onConnectionLost();
		// A bound service is treated as a download in progress, which triggers the error dialog
		// and a rescheduled refresh. Initialization is stopped in either case.
		final boolean downloading = libraryManager.isServiceBound();
		final boolean initializing = libraryManager.isInitializing();
		if( downloading ){
			showDownloadErrorDialog();
			if (adapter != null ){
				scheduleLoad();
			}
		}
		if (initializing) {
			libraryManager.stopInitialization();
		}

	}

	/**
	 * This method shows dialog errors for lost Wifi connections
	 */
	@Override
	public void onWifiConnectionLost() {
		super.onWifiConnectionLost();
		final boolean downloading = libraryManager.isServiceBound();
		final boolean initializing = libraryManager.isInitializing();
		// The Wi-Fi error shows only if a download is running and the device is still reported as
		// on Wi-Fi.
		if( downloading && NetworkUtil.isOnWifi() ){
			showWifiErrorDialog();
			if( adapter != null ){
				scheduleLoad();
			}
		}
		if( initializing ){
			libraryManager.stopInitialization();
		}
	}

	@Override
	public void onConnectionReestablished() {
		super.onConnectionReestablished();
		// Re-evaluates only if covers were still loading when the connection dropped.
		if (needsLoad) {
			updateLoadState();
		}
	}

	@Override
	public final void onItem(final IssueLibrary library) {
		// Called when a library arrives: the progress dialog closes, the view reloads, and
		// needsRefresh re-arms the one-time error dialog.
		dismissActivityProgressDialog();
		loadCollectionState(library);
		highlightOpenedIssue();
		needsRefresh = true;

	}
	
	private void highlightOpenedIssue() {
		if( currentCollectionField != null ){
			SessionManager.broadcastWidgetUpdate();
			// Only when the screen was opened from a push or widget: the named issue starts
			// downloading and is marked in the current adapter. In the list layout the search
			// stops at the first matching row. mIsFromWidget is cleared so later calls skip this
			// branch.
			if( openFromPush ){
				mIsFromWidget = false;
				final Intent i = getIntent();
					final String pubId = i
							.getStringExtra("pub_id");
					final String issueId = i
							.getStringExtra("issue_id");
					if( pubId != null && issueId != null ){
					final ArticleRef articleRef = new ArticleRef(pubId, issueId);
					final Entitlement selectedOpenedIssue = currentCollectionField
							.findIssue(articleRef);
					if (selectedOpenedIssue != null) {
						selectedOpenedIssue.startDownload();

						if (adapter instanceof LibraryAdapter) {
							final LibraryAdapter a = (LibraryAdapter) adapter;
							a.selectIssue(selectedOpenedIssue, null);
							notifyIssueChanged(selectedOpenedIssue);
						} else if (adapter instanceof SectionedListAdapter) {
							final SectionedListAdapter sectionedAdapter = (SectionedListAdapter) adapter;
							for (final Adapter as : (ArrayList<Adapter>) sectionedAdapter
									.getSections()) {
								if (as instanceof LibraryListAdapter) {
									final LibraryListAdapter sectionAdapter = (LibraryListAdapter) as;

									boolean updated = false;
									for (int i2 = 0; i2 < sectionAdapter.getCount(); i2++) {
										final Entitlement i2t = (Entitlement) sectionAdapter
												.getItem(i2);
										if (i2t.getPubId().equals(pubId)
												&& i2t.getIssueId().equals(
														issueId)) {
											// The row is marked ready when the issue is viewable,
											// ready to open or has downloaded bytes.
											sectionAdapter.updateRowState(
													i2t,
													i2t.isViewable()
															|| i2t.isReadyToOpen()
															|| i2t.hasDownloadedBytes() );
											updated = true;
											break;
										}
									}
									if (updated) {
										break;
									}

								}
							}
						}
					}
				}
			}
			refreshVisibleItems();
		}
	}

	@Override
	public final void onError2() {
		final ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		 final NetworkInfo network = manager.getActiveNetworkInfo();
		// The error dialog needs needsRefresh and a connected active network. The retry runnable
		// is posted after 10 seconds whether or not the dialog shows.
		if (needsRefresh && ( network!=null ) && network.isConnected()) {
			final DialogFactory df = new DialogFactory(this);
			df.buildDefaultErrorDialog().show(this);
			needsRefresh = false;
		}
		dismissActivityProgressDialog();
		handler.postDelayed(new LibraryRefreshRunnable(this), 10000L);
	}

	@Override
	public final void onVersionNotSupported() {
		final DialogFactory df = new DialogFactory(this);
		df.buildUnknownErrorDialog().show(this);
	}

	@Override
	public final void onIssueRemoved(final Entitlement issue) {
		notifyIssueChanged(issue);
	}

	@Override
	public final void onIssueUpdated(final Entitlement issue) {
		notifyIssueChanged(issue);
	}

	/**
	 * Without an adapter there are no rows to update, so the event is dropped.
	 */
	private void notifyIssueChanged(final Entitlement issue) {
		if (adapter != null) {
			refreshIssueItem(issue);
		}
	}

	@Override
	public final void onIssueStatusChanged(final Entitlement issue,
			final Resource resource) {
		// Only cover resources count. Each one updates the cell marker, adds one to resultCount
		// and records the download with flag 1. The dialog closes exactly when the count reaches
		// (size - 1) / 2, e.g. 5 of 11.
		if (resource instanceof CoverResourceId) {
			updateIssueMarker(issue);
			this.resultCount++;
			try{
				databaseHelper.open();
				databaseHelper.setIssueCoverDownloaded(issue.getIssueId(), issue.getLastAccessTime(),1);
			} catch( Exception e ){
				e.printStackTrace();
			} finally {
				databaseHelper.close();
			}
			if( ( currentCollectionField != null ) && ( this.resultCount == ( ( currentCollectionField.getSize()-1 )/2 ) ) ){
				dismissActivityProgressDialog();
			}
		}

	}

	
	private void scheduleLoad() {
		// Pending refreshes are dropped first so that bursts merge into one. While scrolling
		// nothing is posted. Otherwise the refresh runs at once if more than 750 ms have passed,
		// or else after the rest of the interval: 300 ms elapsed gives a 450 ms delay.
		handler.removeMessages(MSG_REFRESH);
		if (!isScrolling) {
			final long now = System.currentTimeMillis();
			final long elapsed = now - lastRefreshTime;
			final Message msg = handler.obtainMessage(MSG_REFRESH);
			if (elapsed > SCROLL_DELAY_MS) {
				handler.sendMessage(msg);
			} else {
				handler.sendMessageDelayed(msg,( SCROLL_DELAY_MS - elapsed ));
			}
		}
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// A fling keeps isScrolling true from its touch start until the idle state.
		if( scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ){
			isScrolling = true;
		}
		if( scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
			isScrolling = false;
		}
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs,
			final String key) {
		final UserCredentials user = SessionManager.getInstance()
				.getCurrentUser();
		// Reloads only for this user's sort key and only when the stored order differs, ignoring
		// case, from the current one.
		final String newOrder = prefs.getString(key, "date");
		if ((key.compareToIgnoreCase(PREFS_KEY_SORTORDER + '@'
				+ user.getUserId()) == 0)
				&& ( sortOrder.compareToIgnoreCase(newOrder ) != 0 )) {
			loadSortPreference();
			refreshIssues();
		}
	}

	@Override
	public final void onError() {
		// Handled on the handler's thread rather than in the caller's context.
		handler.sendMessage(handler.obtainMessage(MSG_ISSUE_UPDATE));
	}

	private final static int MSG_ISSUE_DELAYED_UPDATE = 4;

	/**
	 * Pending updates for the same issue are removed first. In the grid, only a visible cell is
	 * redrawn; for example, with first = 12 and position 15, child 3 is updated. In the list,
	 * visible rows are matched through their ItemViewHolder tags. While scrolling, or before views
	 * exist, the update is re-posted after 750 ms.
	 */
	final synchronized void refreshIssueDelayed(final Entitlement i) {
		if( i != null ){
			handler.removeMessages(MSG_ISSUE_DELAYED_UPDATE, i);
			if( !isScrolling && contentView!=null && this.adapter != null ){
				final int first = contentView.getFirstVisiblePosition();
				final int last = contentView.getLastVisiblePosition();

				if( this.adapter instanceof LibraryAdapter ){
					final LibraryAdapter a = (LibraryAdapter) this.adapter;
					final int idx = a.getPosition(i);
					if( ( idx >= first ) && ( idx <= last ) ){
						final View v = contentView.getChildAt(idx - first);
						a.updateDownloadStatus2(v);
					}
				} else if( ( this.adapter instanceof SectionedListAdapter )
						&& ( contentView != null ) ){
					for( int idx = 0; idx <= ( last - first ); idx++ ){
						final View v = contentView.getChildAt(idx);

						if( v instanceof RelativeLayout ){
							final ItemViewHolder h = (ItemViewHolder) v.getTag();
							if( h != null ){
								final boolean same = Entitlement.isSame(i,
										h.getItem());

								if( same ){
									final SectionedListAdapter a = (SectionedListAdapter) this.adapter;
									final ArrayList<Adapter> sectionAdapters = a
											.getSections();
									for( final Adapter sa : sectionAdapters ){
										if( sa instanceof LibraryListAdapter ){
											final LibraryListAdapter adapter = (LibraryListAdapter) sa;
											updateIssueView(v, i, adapter);
										}
									}
								}
							}
						}
					}
				}
			} else {
				handler.sendMessageDelayed(
						handler.obtainMessage(MSG_ISSUE_DELAYED_UPDATE, i),
						SCROLL_DELAY_MS);
			}
		}

	}

	/**
	 * Redraws every visible row, or retries after 750 ms while scrolling. List rows are matched
	 * against the last section that fit, then against later sections. The section iterator moves
	 * only forward, which relies on visible rows following section order. Scanning stops at the
	 * first row that no remaining section holds.
	 */
	final void refreshVisibleItems() {
		boolean updated = false;

		handler.removeMessages(MSG_REDRAW_VISIBLE_WARN);

		if (isScrolling) {
			handler.sendMessageDelayed(
					handler.obtainMessage(MSG_REDRAW_VISIBLE_WARN),
					SCROLL_DELAY_MS);
		} else {

			final int first = contentView.getFirstVisiblePosition();
			final int last = contentView.getLastVisiblePosition();

			if( this.adapter instanceof LibraryAdapter ){

				final LibraryAdapter a = (LibraryAdapter) this.adapter;
				for( int idx = first; idx <= last; idx++ ){
					final View v = contentView.getChildAt(idx - first);
					a.updateDownloadStatus2(v);
				}
			} else if( ( this.adapter instanceof SectionedListAdapter )
					&& ( contentView != null ) ){
				final SectionedListAdapter a = (SectionedListAdapter) this.adapter;
				final ArrayList<Adapter> sectionAdapters = a.getSections();
				final Iterator<Adapter> iter = sectionAdapters.iterator();

				// we compute difference between last and first to retrieve
				// only views currently shown at screen

				LibraryListAdapter adapter = null;
				int idx = 0;
				for( final int lastIndex = last - first; idx <= lastIndex; idx++ ){
					final View v = contentView.getChildAt(idx);

					if( v instanceof RelativeLayout ){
						final ItemViewHolder h = (ItemViewHolder) v.getTag();
						if( h != null ){
							final Entitlement i = h.getItem();
							if( i != null ){
								if( adapter != null ){
									updated = updateIssueView(v, i, adapter);
								}

								if( !updated ){
									while( iter.hasNext() ){
										final Adapter sa = iter.next();
										if( sa instanceof LibraryListAdapter ){
											adapter = (LibraryListAdapter) sa;

											updated = updateIssueView(v, i, adapter);
											if( updated ){
												break;
											}
										}
									}

									if( !updated ){
										// no remaining section holds this item
										break;
									}
								}
							}
						}

					}

				}
			}
		}
	}

	/**
	 * Updates are merged per issue and postponed while scrolling. The grid refreshes the visible
	 * cell's cover; the list schedules a full refresh instead.
	 */
	protected final void updateIssueMarker(final Entitlement issue) {
		if (issue != null) {
			handler.removeMessages(MSG_MARKER_UPDATE, issue);
			if (isScrolling) {
				handler.sendMessageDelayed(
						handler.obtainMessage(MSG_MARKER_UPDATE, issue),
						SCROLL_DELAY_MS);
			} else {
				if (contentView != null) {
					final int first = contentView.getFirstVisiblePosition();
					final int last = contentView.getLastVisiblePosition();
					if( this.adapter instanceof LibraryAdapter ){
						final LibraryAdapter a = (LibraryAdapter) this.adapter;
						final int idx = a.getPosition(issue);
						if( ( idx >= first ) && ( idx <= last ) ){
							final View v = contentView.getChildAt(idx - first);
							a.refreshCovers(v);
						}
					} else if( ( this.adapter instanceof SectionedListAdapter )
							&& ( contentView != null ) ){
						scheduleLoad();
					}
				}
			}
		}
	}

	/**
	 * Updates the row view for each matching item in this section and reports whether any item
	 * matched.
	 */
	private static boolean updateIssueView(final View v, final Entitlement i,
			final LibraryListAdapter adapter) {
		boolean updated = false;
		if( v != null && i != null && adapter != null ){
			for( int idx = 0; idx < adapter.getCount(); idx++ ){
				final Entitlement issue = (Entitlement) adapter.getItem(idx);

				if( Entitlement.isSame(i, issue) ){
					adapter.updateRowState(v);
					updated = true;
				}
			}
		}
		return updated;
	}

	/**
	 * Sends the update at once, or after 750 ms while scrolling; refreshIssueDelayed then removes
	 * duplicates and checks visibility.
	 */
	public final void refreshIssueItem(final Entitlement i) {
		if (handler != null) {
			if (!isScrolling) {
				handler.sendMessage(handler.obtainMessage(
						MSG_ISSUE_DELAYED_UPDATE, i));
			} else {
				handler.sendMessageDelayed(
						handler.obtainMessage(MSG_ISSUE_DELAYED_UPDATE, i),
						SCROLL_DELAY_MS);
			}
		}
	}

	@Override
	public final void onSystemUnavailable() {
		// nothing to do here.
	}

	@Override
	protected boolean isTopLevelActivity() {
		return true;
	}

	/**
	 * Only the left margin changes; the other margins are kept.
	 */
	final void setGridMargin(final int margin) {
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		params.setMargins(margin, params.topMargin, params.rightMargin,
				params.bottomMargin);
		listView.requestLayout();
	}

	/**
	 * The left margin that lines up the drop-down's right edge with the sub-menu's right edge: a
	 * sub-menu at x = 600 that is 120 wide and a 300-wide list give 420.
	 */
	final int computeGridOffset() {
		final View v = findViewById(R.id.subMenu);

		final int[] location = new int[2];
		v.getLocationOnScreen(location);

		final float x = location[0];

		return (int) ( ( v.getWidth() + x ) - listView.getWidth() );
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Positioned on focus because views have their on-screen locations and widths by then.
		if (hasFocus && App.getLayoutMode().equalsIgnoreCase("Grid")) {
			final int right = computeGridOffset();
			setGridMargin(right);
		}
	}

	private static final int MSG_REDRAW_VISIBLE_WARN = 5;
	private static final int MSG_MARKER_UPDATE = 6;

	/**
	 * Processes the MSG_ codes posted above; the message object carries the issue for the
	 * per-issue messages.
	 */
	private final Handler handler = new LibraryHandler(this);

	private final View.OnClickListener toggleClickListener = new LibrarySortClickListener(this);
	
	private final AdapterView.OnItemClickListener gridItemClickListener = new LibrarySortItemClickListener(this);
	
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LibraryLayoutListener(this);
	
	/**
	 * Compared by scheduleLoad; at 0, the first scheduled refresh runs immediately.
	 */
	long lastRefreshTime = 0L;
	
}
