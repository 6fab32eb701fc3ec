/*
 * Callback for a resource becoming ready, or for its request being cancelled.
 */
package com.calnovo.mobile.android.reader.content;

public interface ResourceListener {

	public void onResourceReady(Resource resource);
	
	public void onCancel();
}
