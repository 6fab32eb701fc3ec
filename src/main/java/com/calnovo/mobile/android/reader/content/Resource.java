/*
 * Common type for resources; each implementation reports its kind through getType.
 */
package com.calnovo.mobile.android.reader.content;

public interface Resource {
  
  ResourceType getType();
}
