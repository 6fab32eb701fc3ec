/*
 * Interns PDF resources by page index: of returns the instance already cached for that index, or
 * else builds one whose constructor adds itself to a static map shared by every instance of this
 * class.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.HashMap;

public final class PdfResource implements Resource {
  private final int pageIndex;
  private static HashMap cache = new HashMap();

  private PdfResource(int pageIndex) {
    this.pageIndex = pageIndex;
    // This entry is what makes later of calls with the same index return this same object.
    cache.put(this.pageIndex, this);
  }

  public static PdfResource of(int pageIndex) {
    if (cache.containsKey(pageIndex)) {
      return (PdfResource) cache.get(pageIndex);
    }
    return new PdfResource(pageIndex);
  }

  public final int getPageIndex() {
    return pageIndex;
  }

  @Override
  public final ResourceType getType() {
    return ResourceType.PDF;
  }

  @Override
  public final String toString() {
    return "{PDF for page " + pageIndex + "}";
  }
}
