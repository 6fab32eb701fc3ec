/*
 * SectionedListAdapter whose only override is the row layout, so every row is inflated from
 * shop_row_horizontal.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.library.SectionedListAdapter;

public final class SimpleLayoutView extends SectionedListAdapter {
 
	public SimpleLayoutView(Context context) {
		super(context);
	}
	
    @Override
    protected final int getRowLayoutId() {
        return R.layout.shop_row_horizontal;
    }
    
}
