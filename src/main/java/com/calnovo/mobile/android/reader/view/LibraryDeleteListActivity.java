/*
 * Lists downloaded issues in sections so the user can delete them, and shows how full external
 * storage is. Mode 0 shows issues that are not hidden and mode 1 shows hidden ones. onCreate wires
 * the toggles and calls setMode, which refreshes the title, the toggles and the storage readout;
 * updateStorageInfo then calls reloadList, so each mode change or library callback rebuilds the
 * list. reloadList fetches a fresh library from LibraryManager and gives each issue group its own
 * LibraryDeleteListAdapter, registered as an issue listener and added as a section. onDestroy
 * unregisters those listeners by class.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.DownloadObserver;
import com.calnovo.mobile.android.reader.library.FailureListener;
import com.calnovo.mobile.android.reader.library.IssueGroup;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.IssueVisibility;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.library.SectionedListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen for deleting issues. Mode 0 lists issues that are not hidden and mode 1 lists hidden
 * ones. Groups are by month or by title, following LibraryActivity.sortOrder.
 */
public class LibraryDeleteListActivity extends BaseListActivity implements FailureListener, DownloadObserver, LibraryModeListener
{

	private IssueLibrary library;
	Entitlement currentIssue = null;
	/**
	 * Static, so the last chosen mode carries over to the next instance of this screen; onCreate
	 * reads it back when building the title and list.
	 */
	static int mode = 0;
	private final View.OnClickListener clickListener = new LibraryDeleteListToolbarListener(this);
	private final View.OnClickListener modeClickListener = new LibraryDeleteSortListener(this);
	private final View.OnClickListener storageClickListener = new LibraryDeleteListActionListener(this);
	private ToggleButton notHiddenToggle;
	private ToggleButton hiddenToggle;
	private ArrayList issueEntries;
	
	LibraryManager libraryManager;
	LayoutInflater inflater;
	
	public boolean pendingDelete = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.delete_list);

	    // Set here because setMode changes the title only when the mode differs, and at this point
	    // it is being called with the current mode.
	    updateTitle(mode);
	    notHiddenToggle = (ToggleButton) findViewById(R.id.togglebtn_nothidden);
	    hiddenToggle = (ToggleButton) findViewById(R.id.togglebtn_hidden);
	    
	    notHiddenToggle.setOnClickListener(modeClickListener);
	    hiddenToggle.setOnClickListener(modeClickListener);
	    // The storage button is wired only on phones; on tablets it is left alone.
	    if (!DeviceInfo.isTablet())
	    {
	    	View btn = findViewById(R.id.btn);
	    	if (btn != null)
	    	{
	    		btn.setOnClickListener(storageClickListener);
	    	}
	    }	    
	    
	    inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        libraryManager = LibraryManager.getInstance();
        library = libraryManager.getLibrary();
        // Must run after the toggles and libraryManager are assigned, since setMode checks the
        // toggles and reloadList registers adapters with libraryManager.
        setMode(mode);	    
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Clears the fresh flag on every downloaded issue each time the screen comes to the front.
		for (Entitlement e : (ArrayList<Entitlement>) library.getDownloadedIssues()) {
			e.setFresh(false);
		}
	}
	
	@Override
    protected void onStop()
    {
    	super.onStop();
    	// Drops the index page background while the screen is stopped.
    	View view = findViewById(R.id.indexPage);
    	view.setBackgroundDrawable(null);
    }    
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean r = false;
		// Only key-down events are handled here; other actions go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
				{
					// Back starts the exit intent instead of just finishing this screen.
					startActivity(ActivityIntents.getExitIntent());
					r = true;
					break;
				}
				default:
				{
					r = super.onKeyDown(keyCode, event);
				}
			}
		}
		else
		{
			r = super.onKeyDown(keyCode, event);
		}
		return r;		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removal is by class, so every adapter registered by earlier reloadList calls is removed
		// too.
		libraryManager.removeListenersOfClass(LibraryDeleteListActivity.class);
		libraryManager.removeListenersOfClass(LibraryDeleteListAdapter.class);
	}
	
	private void updateStorageInfo()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
	    
		// Both factors are cast to long before multiplying so the byte count cannot overflow int;
		// for example 2,000,000 blocks of 4096 bytes is 8,192,000,000 bytes.
		double availableMemory = (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
	    double totalMemory = (long)stat.getBlockCount() * (long)stat.getBlockSize();
	    // 2^30 bytes, so the values below are in binary gigabytes.
	    double gig = (double)1073741824; 
	    availableMemory = availableMemory / gig;
	    totalMemory = totalMemory / gig;
	    
	    // Two decimals in the default locale, for example 3.456 becomes "3.46 GB " followed by the
	    // localized "free" text.
	    String text = String.format("%.2f", availableMemory) + " GB " + getString(R.string.free);
	    TextView tv = (TextView) findViewById(R.id.tvAvailable);
	    tv.setText(text);
	    
	    // Percentage used: total 16 and available 4 gives (12 / 16) * 100 = 75. A total of zero
	    // gives 0 and avoids dividing by zero.
	    double progress = (totalMemory != 0) ? ((totalMemory - availableMemory) / totalMemory) * 100 : 0;
	    ProgressBar pb = (ProgressBar) findViewById(R.id.pbAvailable);
	    pb.setProgress( (int) Math.round(progress) );
	    
	    // Update list so that the size is refreshed
	    if (library != null)
	    {
	    	reloadList();
	    }
	}
	
	public final void setMode(int m)
	{
		// On phones the title follows the mode only when it changes; on tablets setMode never
		// touches the title.
		if (!DeviceInfo.isTablet() && mode != m)
		{
			updateTitle(m);
		}		
		
		mode = m;
		
		if (!DeviceInfo.isTablet())
		{
			Button modeBtn = (Button) findViewById(R.id.Button01);
			if (modeBtn != null)
			{
				// Mode 0 labels the button sortbydate and any other mode labels it sortbytitle.
				modeBtn.setText( getString(mode == 0 ? R.string.sortbydate : R.string.sortbytitle) );
			}			
		}	
		
		// The two toggles act as a pair, with exactly one checked for mode 0 or 1.
		notHiddenToggle.setChecked(mode == 0);
		hiddenToggle.setChecked(mode == 1);
		
		updateStorageInfo();
	}
	
	private void updateTitle(int mode)
	{
		// Values other than 0 and 1 leave the title as it was.
		switch(mode)
		{
			case 0:
				getActionBar().setTitle(R.string.library_delete_nothidden);
		    	break;
			case 1:
				getActionBar().setTitle(R.string.library_delete_sortby);
				break;
		}		
	}
	
	private void reloadList()
	{
		ListAdapter prev = getListAdapter();
		// The previous sectioned adapter is released before it is replaced.
		if (prev != null && prev instanceof SectionedListAdapter)
		{
			SectionedListAdapter booksAdapter = (SectionedListAdapter)prev;
			booksAdapter.release();
		}

		SectionedListAdapter adapter = new SectionedListAdapter(this);
		// Fetches the library again on each rebuild, replacing whatever onItem stored, and
		// registers this screen as its listener.
		library = LibraryManager.getInstance().reloadLibrary();
		library.registerListener(this);
		
		// Mode 0 selects not-hidden issues; any other value selects hidden ones.
		IssueVisibility visibility = (mode == 0 ? IssueVisibility.NOT_HIDDEN : IssueVisibility.HIDDEN);
        // A sort order of "date", in any case, groups by month; any other value groups by title.
        issueEntries = LibraryActivity.sortOrder.equalsIgnoreCase("date") ? library.groupByMonth(visibility, "") : library.groupByTitle(visibility, "");
		Iterator<IssueGroup> itr = issueEntries.iterator();
		
		while(itr.hasNext())
        {
			IssueGroup group = itr.next();
            // Null groups are skipped and get no section.
            if (group != null)
            {
            	LibraryDeleteListAdapter ad = new LibraryDeleteListAdapter(this, this, android.R.layout.simple_list_item_1, group.issues, LibraryActivity.sortOrder);
            	// Each group adapter is added as an issue listener; these accumulate across
            	// reloads until onDestroy removes them by class.
            	libraryManager.addIssueListener(ad);
            	adapter.addSection(group.title, ad);
            }
        }
		setListAdapter(adapter);
	}	
	
	public final void reloadAndSync(boolean sync)
	{
		showLoadingDialog();

		// This screen becomes the refresh listener before the background thread starts, so library
		// callbacks such as onItem and onFailed reach it.
		libraryManager.setRefreshListener(this);
        Runnable r = new ListRefreshRunnable(this, false);
        Thread bgt = new Thread(r);
        bgt.start();
	}
    
	public final void reloadAndRefresh(boolean v)
	{
		showLoadingDialog();
		
		libraryManager.setRefreshListener(this);
        Runnable r = new ListEnableRunnable(this, false);
        Thread bgt = new Thread(r);
        bgt.start();		
	}
	
	@Override
	public final void onItem(IssueLibrary params) 
	{
		// Stores the delivered library, then rebuilds the storage readout and the list.
		this.library = params;
		updateStorageInfo();
	}

	@Override
	public final void onError() {}

	@Override
	public final void onError2() {}	
	
	@Override
	public final void onVersionNotSupported() {}
	
	@Override
	public final void onFailed() 
	{
		// On failure the dialog is closed, this screen stops being the refresh listener, and the
		// screen restarts with its own intent.
		dismissLoadingDialog();
		libraryManager.setRefreshListener(null);
		startActivity(getIntent());
		finish();
	}
	
	@Override	
	public final void onSystemUnavailable()
	{
		// Shows the system-unavailable message; the screen stays open.
		DialogFactory df = new DialogFactory(this);
		df.buildResourceMessageDialog(R.string.err_system_unavailable).show(this);
	}	
}
