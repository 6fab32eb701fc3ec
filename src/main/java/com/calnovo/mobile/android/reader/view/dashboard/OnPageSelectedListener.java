/*
 * Callback that receives the index of a newly selected page.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

public interface OnPageSelectedListener {
	void onPageSelected(int position);

}
