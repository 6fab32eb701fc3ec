/*
 * Declares an empty final class that has no fields or methods.
 */
package com.calnovo.mobile.android.reader;

public final class ReservedPlaceholder {
}
