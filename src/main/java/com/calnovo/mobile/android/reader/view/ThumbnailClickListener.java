package com.calnovo.mobile.android.reader.view;

import android.view.View;
import android.widget.AdapterView;

public final class ThumbnailClickListener implements AdapterView.OnItemClickListener {
	
	final PageThumbnailAdapter adapter;
	
	public ThumbnailClickListener(PageThumbnailAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Any zoom on the publication is cleared when a thumbnail is tapped, and its page is shown.
        adapter.publication.resetZoom();
        adapter.publication.selectPage(adapter.getPageNumber(position), true);
    }
}
