package com.calnovo.mobile.android.reader.view;

/**
 * Marks the screens that show the issues of the library: the library itself, its delete list,
 * and the readers opened from it.
 */
public interface LibraryModeListener {
}
