/*
 * Holds a view and a page index and, when run, passes that index to the view's onPageSelected.
 */
package com.calnovo.mobile.android.reader.view.issue;

final class PageShowRunnable implements Runnable 
{
	final int pageIndex;
	final SmartSurfaceView view;
	
	PageShowRunnable(SmartSurfaceView view, int pageIndex)
	{
		this.view = view;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public final void run() 
	{
		view.onPageSelected(pageIndex);
	}
}
