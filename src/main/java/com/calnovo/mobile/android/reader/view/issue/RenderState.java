/*
 * Enum of three render states, idle, draw and animate, carrying no data or behavior.
 */
package com.calnovo.mobile.android.reader.view.issue;

public enum RenderState {

	IDLE,
	DRAW,
	ANIMATE;
}
