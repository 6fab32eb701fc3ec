package com.calnovo.mobile.android.reader.modules.overlays;

import com.calnovo.mobile.android.reader.module.Module;
import com.calnovo.mobile.android.reader.view.issue.PageDrawable;

/**
 * Module that outlines the hotspots of a page and finds the hotspot under a touch. A page gets its
 * overlay only while this module is listed in the modules file.
 */
public final class InteractiveOverlaysModule implements Module
{
	public final Class getModuleType()
	{
		return PageDrawable.class;
	}

	/**
	 * Builds the overlay for the hotspots of the page, in page coordinates.
	 */
	public static OverlayDrawable createOverlayDrawable(PageDrawable page)
	{
		return new OverlayDrawable(page.getOverlays());
	}
}
