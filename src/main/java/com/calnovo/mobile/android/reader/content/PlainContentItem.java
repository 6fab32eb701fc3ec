/*
 * Concrete ContentItem with no fields of its own, for items that need only ContentItem's data.
 */
package com.calnovo.mobile.android.reader.content;

public final class PlainContentItem extends ContentItem {
}
