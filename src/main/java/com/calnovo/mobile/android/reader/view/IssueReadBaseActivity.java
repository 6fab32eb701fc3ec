/*
 * Base for reader activities bound to one Entitlement. It registers with the LibraryManager
 * singleton on every resume and removes listeners of its concrete class on destroy. When a ready
 * event arrives for the open issue and that issue has no label, onIssueReady stops listening, sets
 * finishing and closes the activity.
 */
package com.calnovo.mobile.android.reader.view;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.IssueListener;
import com.calnovo.mobile.android.reader.library.LibraryManager;

public abstract class IssueReadBaseActivity extends BaseActivity implements IssueListener {
	
    @SuppressWarnings("unused")
	private static final String TAG = IssueReadBaseActivity.class.getSimpleName();
    
    Entitlement issue;
    boolean finishing = false;
    
	private final LibraryManager readRegistry = LibraryManager.getInstance();
	
	@Override
	protected void onResume() {
		super.onResume();
		readRegistry.addIssueListener(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Removal is by runtime class, so the listeners of the concrete subclass are the ones
		// removed.
		readRegistry.removeListenersOfClass(this.getClass());
	}
	
	@Override
	public final void onIssueReady(final Entitlement evt) {
		// Nothing happens when no issue is bound or the bound issue has a label.
		if ((issue != null) && (issue.getIssueLabel() == null)) {
			if (Entitlement.isSame(evt, issue)) {
				// Stop listening and close this reader
				readRegistry.removeIssueListener(this);
				finishing = true;
				finish();
			}
		}
	}
}
