/*
 * Interns external resources by URL: of returns the instance already cached for a URL, or else
 * builds one whose constructor adds itself to a static map shared by every instance of this class.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.HashMap;

public final class ExternalResource implements Resource {
  private final String url;
  private static HashMap cache = new HashMap();

  private ExternalResource(String url) {
    this.url = url;
    // This entry is what makes later of calls with the same URL return this same object.
    cache.put(this.url, this);
  }

  public static ExternalResource of(String url) {
    if (cache.containsKey(url)) {
      return (ExternalResource) cache.get(url);
    }
    return new ExternalResource(url);
  }

  public final String getUrl() {
    return url;
  }

  @Override
  public final ResourceType getType() {
    return ResourceType.EXTERNAL_RESOURCE;
  }

  @Override
  public final String toString() {
    return "{External resource " + this.url + "}";
  }
}
