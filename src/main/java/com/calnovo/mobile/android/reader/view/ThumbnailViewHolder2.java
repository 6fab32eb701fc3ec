package com.calnovo.mobile.android.reader.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.content.PageKey;

final class ThumbnailViewHolder2 {
	
	final PageThumbnailAdapter adapter;
	
    /**
     * This is the page currently bound to the row. Load tasks compare against it to drop stale
     * bitmaps.
     */
    public PageKey item;
    
    public TextView title;
    
    public ImageView image;
    
    public ThumbnailViewHolder2(PageThumbnailAdapter adapter) {
    	this.adapter = adapter;
    }
}
