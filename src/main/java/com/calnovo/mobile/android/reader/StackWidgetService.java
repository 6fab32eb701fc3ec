package com.calnovo.mobile.android.reader;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that hands the stack widget its remote views factory
 *
 */
public class StackWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ExploreWidgetFactory(this.getApplicationContext());
	}
}
