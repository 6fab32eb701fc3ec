/*
 * Checked exception that declares no fields or constructors of its own.
 */
package com.calnovo.mobile.android.reader.content;

public final class ResourceNotFoundException extends Exception {

}
