/*
 * ZOOM_STEP is fixed at class load as 2 or -2, depending on App.isNewSdkEnabled().
 */
package com.calnovo.mobile.android.reader.content;

import com.calnovo.mobile.android.reader.App;

public final class ZoomDefaults {

	public static final float ZOOM_STEP = App.isNewSdkEnabled() ? 2f : -2f;

}
