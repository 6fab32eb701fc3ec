/*
 * Enum of three constants, previous, current and next, with no fields or behavior.
 */
package com.calnovo.mobile.android.reader.view.issue;

public enum PagePosition {

	PREVIOUS,
	CURRENT,
	NEXT;
}
