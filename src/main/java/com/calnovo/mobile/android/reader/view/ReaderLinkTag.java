/*
 * Empty marker interface; it declares no methods, so implementing it only tags a type.
 */
package com.calnovo.mobile.android.reader.view;

public interface ReaderLinkTag {
}
