/*
 * Callback through which a pager adapter announces a changed page count.
 */
package com.calnovo.mobile.android.reader.view.shop;

public interface PageCountListener {
    void onPageCountChanged(int pages);
}
