/*
 * Bundles the platform tap, scroll, fling and double-tap callbacks with two-finger scale
 * callbacks.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.view.GestureDetector;

public interface GestureCallbacks 
	extends GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleListener {}
