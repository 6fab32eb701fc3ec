/*
 * Interns image resources by page index: of returns the instance already cached for that index, or
 * else builds one whose constructor adds itself to a static map shared by every instance of this
 * class.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.HashMap;

public final class ImageResource implements Resource {
  private final int pageIndex;
  private static HashMap cache = new HashMap();

  private ImageResource(int pageIndex) {
    this.pageIndex = pageIndex;
    // The int key is boxed to an Integer, so of's containsKey lookup with the same index finds
    // this instance.
    cache.put(this.pageIndex, this);
  }

  public static ImageResource of(int pageIndex) {
    if (cache.containsKey(pageIndex)) {
      return (ImageResource) cache.get(pageIndex);
    }
    return new ImageResource(pageIndex);
  }

  public final int getPageIndex() {
    return pageIndex;
  }

  @Override
  public final ResourceType getType() {
    return ResourceType.IMAGE;
  }

  @Override
  public final String toString() {
    return "{Image for page " + pageIndex + "}";
  }
}
