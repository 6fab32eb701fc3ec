package com.calnovo.mobile.android.reader.view;

/**
 * Marks the reading screens (text mode, excerpt reader, issue management).
 * Marks the screens of the reader section: the readers and the library's delete screen.
 */
public interface ReaderTagInterface {
}
