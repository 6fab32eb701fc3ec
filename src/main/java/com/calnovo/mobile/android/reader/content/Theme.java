/*
 * Choices used by ReaderSettings for both reading theme and indicator style.
 */
package com.calnovo.mobile.android.reader.content;

public enum Theme {
    DEFAULT, WHITE, BLACK
}
