/*
 * Per-row view cache kept in the row view's tag. Its item holds the page last requested for the
 * row and is checked when an asynchronous load finishes.
 */
package com.calnovo.mobile.android.reader.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.content.PageKey;

final class PageThumbnailViewHolder {
	
	final PageThumbnailAdapter adapter;
	
    public PageKey item;
    
    public TextView title;
    
    public ImageView image;
    
    public PageThumbnailViewHolder(PageThumbnailAdapter adapter) {
    	this.adapter = adapter;
    }
}
