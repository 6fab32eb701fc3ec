/*
 * Singleton cover resource: getInstance returns the one eagerly built object, whose type is COVER
 * and whose string form is fixed.
 */
package com.calnovo.mobile.android.reader.content;

public final class CoverResourceId implements Resource {

  private static CoverResourceId instance = new CoverResourceId();

  private CoverResourceId() {}
  
  public static CoverResourceId getInstance() {
  	return instance;
  }

  @Override
  public final ResourceType getType() {
		return ResourceType.COVER;
  }
  
  @Override
  public final String toString() {
  	return "{Cover}";
  }
}
