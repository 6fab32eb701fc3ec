/*
 * Receives finished PageDrawableHolder instances from a page loader through deliver.
 */
package com.calnovo.mobile.android.reader.modules.imageloader;

import com.calnovo.mobile.android.reader.view.issue.PageDrawableHolder;

public abstract class PageSink {
	public abstract void deliver(PageDrawableHolder holder);
}
