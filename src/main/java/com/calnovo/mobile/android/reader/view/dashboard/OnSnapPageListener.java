package com.calnovo.mobile.android.reader.view.dashboard;

/**
 * OnSnapPageListener provides an interface for registering listeners for page changes on the
 * HorizontalSnapView
 */
public interface OnSnapPageListener {
    /**
     * Receives the page position after the HorizontalSnapView changes page.
     */
    void onPageChanged(int position);
}
