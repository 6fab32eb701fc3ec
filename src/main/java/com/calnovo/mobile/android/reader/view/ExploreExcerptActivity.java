/*
 * Shows one explore excerpt, loaded by an ExploreExcerptLoadTask keyed by the "excerpt_id" extra.
 * The task survives configuration changes. onRetainCustomNonConfigurationInstance detaches the
 * task and returns it. onCreate then reattaches it and shows the excerpt at once if loading has
 * finished, instead of starting a second load.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.IssueController;

public class ExploreExcerptActivity extends BaseActivity implements ExploreTagInterface {
	ExcerptLoadCallback excerptCallback;
	ExploreExcerptLoadTask excerptTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore_excerpt);
		getActionBar().setTitle(null);
		
		// The share, read and buy buttons all use the same listener.
		findViewById(R.id.explore_share_btn).setOnClickListener( buttonClickListener);
		findViewById(R.id.explore_read_btn).setOnClickListener( buttonClickListener);
		findViewById(R.id.explore_buy_btn).setOnClickListener( buttonClickListener);
		excerptCallback = new ExcerptLoadCallback(this);
		
		excerptTask = (ExploreExcerptLoadTask) getLastCustomNonConfigurationInstance();
        if (excerptTask == null) {	//from another activity
            excerptTask = new ExploreExcerptLoadTask(this, getIntent().getStringExtra("excerpt_id"));
            excerptTask.execute();
        } else {					//restoring state
            excerptTask.setActivity(this);
            if(excerptTask.isLoaded()) excerptTask.showExcerpt();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		setInExploreSection();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// excerptCallback is removed from the controller on every pause.
		IssueController.getInstance().removeListener(excerptCallback);
	}
	
	private View.OnClickListener buttonClickListener = new ExcerptActionClickListener(this);
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.reader_explore, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
        // Detaching first keeps the retained task from holding on to the activity being destroyed.
        excerptTask.clearActivity();
        return excerptTask;
    }
}
