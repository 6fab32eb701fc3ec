/*
 * Lists the six kinds a Resource can report, from cover to PDF.
 */
package com.calnovo.mobile.android.reader.content;

public enum ResourceType {
  COVER,
  IMAGE,
  THUMBNAIL,
  ARTICLE,
  EXTERNAL_RESOURCE,
  PDF
}
