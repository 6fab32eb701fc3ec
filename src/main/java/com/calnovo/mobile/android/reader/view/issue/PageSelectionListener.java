package com.calnovo.mobile.android.reader.view.issue;

/**
 * Callback that receives the index of a newly selected page.
 */
public interface PageSelectionListener {

	/**
     * This method will be invoked when a new page becomes selected.
     *
     * @param position Position index of the new selected page.
     */
    void onPageSelected(int position);
}
