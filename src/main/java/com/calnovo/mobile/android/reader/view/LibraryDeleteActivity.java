/*
 * Lists library issues in a grid for removal, filtered by the static hiddenFilter and grouped by
 * month or title according to LibraryActivity.sortOrder. onCreate reloads the library and calls
 * updateStorageInfo, which shows free external storage and rebuilds the grid through
 * loadIssueList. onItem repeats this when a new library arrives. Refreshes run on new threads with
 * this activity as the library manager's refresh listener, and the grid adapter is registered as
 * an issue listener of the manager and replaced each time the list is rebuilt.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.DownloadObserver;
import com.calnovo.mobile.android.reader.library.FailureListener;
import com.calnovo.mobile.android.reader.library.IssueGroup;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.IssueVisibility;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

import java.util.ArrayList;

public class LibraryDeleteActivity extends BaseActivity implements FailureListener,
		DownloadObserver, PausableDialogHost, ReaderTagInterface {
	
    /**
     * Static, so the chosen filter is shared by all instances and survives recreating the
     * activity; 0 selects issues that are not hidden and any other value selects hidden ones.
     */
    static int hiddenFilter = 0;
	private GridView gridView;
    private IssueLibrary library;
    LibraryManager issueManager;
    private Handler handler;
    private LibraryDeleteAdapter adapter = null;
    private ArrayList issues;
    LayoutInflater layoutInflater;
    private boolean refreshing = false;
	Entitlement selectedIssue = null;
    public static MessageDialog progressDialog = null;
	private final View.OnClickListener toggleClickListener = new LibraryDeleteButtonClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler();
		refreshing = false;

		setContentView(R.layout.library_delete_view);
		// The title follows the current filter.
		getActionBar().setTitle(hiddenFilter == 0 ? R.string.library_filter_not_hidden : R.string.library_filter_hidden);

		gridView = (GridView) findViewById(R.id.library_grid_delete_mode);
		int orientation = App.getContext().getResources().getConfiguration().orientation;
		// Five columns in landscape and three in portrait; any other orientation keeps the column
		// count from the layout.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView.setNumColumns(5);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			gridView.setNumColumns(3);
		}

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		issueManager = LibraryManager.getInstance();
		this.library = issueManager.reloadLibrary();

		updateStorageInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears the fresh flag on every downloaded issue.
		for (final Entitlement issue : (ArrayList<Entitlement>) this.library.getDownloadedIssues()) {
			issue.setFresh(false);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		findViewById(R.id.library).setBackgroundDrawable(null);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            gridView.setNumColumns(5);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridView.setNumColumns(3);
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		issueManager.removeListenersOfClass(LibraryDeleteActivity.class);
		// The adapter is unregistered from the manager before being dropped.
		issueManager.removeIssueListener(adapter);
		adapter = null;
	}

	private void updateStorageInfo() {
		final StatFs localStatFs = new StatFs(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		// Casting to long before multiplying keeps large volumes from overflowing int: 2,000,000
		// blocks of 4096 bytes give 8,192,000,000 bytes.
		final double localDouble1 = (long) localStatFs.getAvailableBlocks()
				* localStatFs.getBlockSize();
		final double localDouble2 = (long) localStatFs.getBlockCount()
				* localStatFs.getBlockSize();
		// 1024 × 1024 × 1024 = 1,073,741,824 bytes per gigabyte.
		final double bytesInGigabyte = 1024.0D * (1024.0D * 1024.0D);
		final double gigsOfFreeSpace = localDouble1 / bytesInGigabyte;
		final double gigsOfSpace = localDouble2 / bytesInGigabyte;
		TextView localTextView = (TextView) findViewById(R.id.available);
		// Free space is shown with two decimals: 8,192,000,000 bytes gives "8192000000 /
		// 1073741824 ≈ 7.63", shown as "7.63 GB " followed by the label.
		localTextView.setText(String.format("%.2f", new Object[] { Double.valueOf(gigsOfFreeSpace) })
			+ " GB "
			+ getString(R.string.library_storage_total_available));
		// Used storage as a percentage of the total
		int usedPercentage = 0;
		// A total of zero leaves the bar at 0 rather than dividing by zero; with 32 GB total and 8
		// GB free the bar shows (32 − 8) / 32 × 100 = 75.
		if (gigsOfSpace != 0.0D) {
			usedPercentage = (int) Math.round((gigsOfSpace - gigsOfFreeSpace)
					/ gigsOfSpace * 100.0D);
		}
		((ProgressBar) findViewById(R.id.storage_bar)).setProgress(usedPercentage);
		// The grid is rebuilt only once a library is loaded.
		if ((library != null) && (library != null)) {
			this.loadIssueList();
		}
	}

	private void loadIssueList() {
		IssueVisibility visibilityFilter;
		if (hiddenFilter == 0) {
			visibilityFilter = IssueVisibility.NOT_HIDDEN;
		} else {
			visibilityFilter = IssueVisibility.HIDDEN;
		}

		// A sort order of "date" in any letter case groups by month; any other value groups by
		// title.
		if (LibraryActivity.sortOrder.equalsIgnoreCase("date")) {
			issues = library.groupByMonth(visibilityFilter, "");
		} else{
			issues = library.groupByTitle(visibilityFilter, "");
		}

		ArrayList<Entitlement> filteredEntitlements = new ArrayList<Entitlement>();
		// Null groups are skipped and the issues of the remaining groups are joined into one flat
		// list for the grid.
		for (IssueGroup localIssueGroup : (ArrayList<IssueGroup>) issues) {
			if (localIssueGroup != null) {
				filteredEntitlements.addAll(localIssueGroup.issues);
			}
		}
		// The old adapter is unregistered before the new one is added, so the manager does not
		// keep notifying an adapter the grid no longer shows.
		issueManager.removeIssueListener(this.adapter);
		this.adapter = new LibraryDeleteAdapter(this, this,	0, filteredEntitlements);
		issueManager.addIssueListener(this.adapter);
		gridView.setAdapter(this.adapter);
	}

	final void refreshLibrary() {
		// The progress dialog is shown only when no refresh is marked as running, but a new thread
		// starts on every call.
		if (!refreshing) {
			refreshing = true;
			showActivityProgressDialog();
		}
		issueManager.setRefreshListener(this);
		new Thread(new LibraryDeleteSelectRunnable(this, false)).start();
	}
	
    public final void forceRefresh() {
        // Unlike refreshLibrary, the progress dialog is shown on every call.
        showActivityProgressDialog();
        issueManager.setRefreshListener(this);
        new Thread(new LibraryDeleteClearRunnable(this, false)).start();
    }

	@Override
	public final void onError() {
		
	}

	@Override
	public final void onItem(IssueLibrary library) {
		// A new library replaces the current one, and the storage figures and grid are rebuilt
		// from it.
		this.library = library;
		updateStorageInfo();
	}
	
	@Override
	public final void onError2() {
		
	}

	@Override
	public final void onFailed() {
		// Restarts this screen with the same intent and closes the current instance.
		dismissActivityProgressDialog();
        startActivity(getIntent());
        finish();		
	}

	@Override
	public final void onVersionNotSupported() {
		
	}

	@Override
	public final void onSystemUnavailable() {
		new DialogFactory(this).buildResourceMessageDialog(R.string.system_temporary_is_unavailable).showWhenActive(this);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.library_delete_top_menu, menu);
        final ToggleButton notHiddenIssuesBtn = (ToggleButton)menu.findItem(R.id.library_filter).getActionView()
        		.findViewById(R.id.not_hidden_issues);
        final ToggleButton hiddenIssuesBtn = (ToggleButton)menu.findItem(R.id.library_filter).getActionView()
        		.findViewById(R.id.hidden_issues);
        // The toggle states mirror hiddenFilter, all three buttons share toggleClickListener, and
        // the sort menu group is hidden here.
        notHiddenIssuesBtn.setChecked(LibraryDeleteActivity.hiddenFilter == 0);
        hiddenIssuesBtn.setChecked(LibraryDeleteActivity.hiddenFilter == 1);
        final Button doneBtn = (Button)menu.findItem(R.id.library_filter).getActionView().findViewById(R.id.issues_done_button);
    	notHiddenIssuesBtn.setOnClickListener(toggleClickListener);
    	hiddenIssuesBtn.setOnClickListener(toggleClickListener);
    	doneBtn.setOnClickListener(toggleClickListener);
    	menu.setGroupVisible(R.id.library_sort, false);
    	return true;
    }
}
