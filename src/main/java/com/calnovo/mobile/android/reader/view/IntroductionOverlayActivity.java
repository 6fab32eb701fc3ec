/*
 * Hosts an IntroductionOverlay that is shown on creation, receives its dismissal through onDismiss
 * to finish the activity, and forwards configuration changes to the overlay.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.res.Configuration;
import android.os.Bundle;

public class IntroductionOverlayActivity extends BaseActivity implements IntroductionListener {

	private IntroductionOverlay overlay;
	
	@Override
	public final void onDismiss() {
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		 
		overlay = new IntroductionOverlay(this);
		overlay.setListener(this);
		overlay.showOverlay(true);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration config){
		super.onConfigurationChanged(config);
		
		overlay.onConfigurationChanged(config);
	}
	
	@Override
	protected void onDestroy(){
		// Calls the overlay's static reset whenever this activity is destroyed, whatever ended it.
		IntroductionOverlay.reset();
		super.onDestroy();
	}
}
