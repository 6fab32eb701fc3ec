/*
 * Kinds of PageElement; each concrete element reports one through getType.
 */
package com.calnovo.mobile.android.reader.content;

public enum ElementType {

    CONTROL,
    IMAGE,
    TRANSIMAGE
}
