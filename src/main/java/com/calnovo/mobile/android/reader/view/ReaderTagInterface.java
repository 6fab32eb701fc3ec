package com.calnovo.mobile.android.reader.view;

/**
 * Marks the reading screens (text mode, excerpt reader, issue management).
 */
public interface ReaderTagInterface {
}
