/*
 * Describes one issue: where its files live, its page and spread lists, and flags for
 * availability, lock state and PDF mode. The page file name methods build each name from the
 * Page.getPageIndex value of the page at a list position, not from the position itself. They
 * choose .pdf, .jpg or _resolution.jpg from the PDF flag and the override name. Named ContentItem
 * layers can be added after construction and looked up by their text.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IssueDetails {
  private final Map layers = new HashMap();
  private final String issueId;
  private final int issueNumber;
  private final String host;
  private final String path;
  private final int resolution;
  /**
   * Holds Page objects, which are cast on every read; each file name method indexes into this list
   * by position.
   */
  private final List pageDefs;
  private final String imageSuffix;
  private final List spreads;
  private final String previewName;
  private final long timestamp;
  private final String overrideName;
  private final String localName;
  private final String checksum;
  private final boolean locked;
  private String displayName;
  private final String slug;
  private Page template = null;
  private boolean available;
  private boolean pdf;

  public IssueDetails(String issueId, int issueNumber, String host, String path, int resolution,
      List pageDefs, Page template, String imageSuffix, List spreads, String previewName,
      long timestamp, String overrideName, String localName, String checksum, boolean available,
      boolean locked, boolean isPDF, String displayName, String slug) {
    this.issueId = issueId;
    this.issueNumber = issueNumber;
    this.host = host;
    this.path = path;
    this.resolution = resolution;
    this.pageDefs = pageDefs;
    this.template = template;
    this.imageSuffix = imageSuffix;
    this.spreads = spreads;
    this.previewName = previewName;
    this.timestamp = timestamp;
    this.overrideName = overrideName;
    this.localName = localName;
    this.checksum = checksum;
    this.available = available;
    this.locked = locked;
    this.pdf = isPDF;
    // PDF issues are always available
    if (isPDF) {
      this.available = true;
    }
    this.displayName = displayName;
    this.slug = slug;
  }

  public final int getResolution() {
    return resolution;
  }

  public final List getPages() {
    // A read-only view over the list given to the constructor, so later changes to that list still
    // show through here.
    return Collections.unmodifiableList(pageDefs);
  }

  public final Page getTemplate() {
    return template;
  }

  public final String getImageSuffix() {
    return imageSuffix;
  }

  public final List getSpreads() {
    return Collections.unmodifiableList(spreads);
  }

  public final String getPreviewName() {
    return previewName;
  }

  public final String getBaseUrl() {
    // No separator is inserted between host and path, so any leading slash has to come from path.
    return "http://" + host + path;
  }

  public final String getPageFileName(int index) {
    StringBuilder builder = new StringBuilder();

    // The number comes from the page's own index, so position 0 whose Page reports 3 gives
    // "page3".
    builder.append("page").append(((Page) pageDefs.get(index)).getPageIndex());
    // An override name drops the resolution suffix; in both branches the PDF flag wins and gives
    // ".pdf".
    if (hasOverrideName()) {
      if (isPdf()) {
        builder.append(".pdf");
      } else {
        builder.append(".jpg");
      }
    } else {
      if (isPdf()) {
        builder.append(".pdf");
      } else {
        // For example, page index 3 at resolution 1024 with no override name gives
        // "page3_1024.jpg".
        builder.append("_").append(resolution).append(".jpg");
      }
    }
    return builder.toString();
  }

  public final String getPdfFileName(int index) {
    String pageName;

    // Any index past the end yields an empty string instead of throwing, while a negative index
    // still reaches get and throws.
    if (index > pageDefs.size() - 1) {
      pageName = "";
    } else {
      StringBuilder builder = new StringBuilder();

      builder.append("page").append(((Page) pageDefs.get(index)).getPageIndex()).append(".pdf");
      pageName = builder.toString();
    }
    return pageName;
  }

  public final String getPageFileNameIfAvailable(int index) {
    // Returns null rather than an empty string past the end, and unlike getPageFileName it never
    // looks at the override name.
    String pageName = null;
    if (isPdf()) {
      if (index < pageDefs.size()) {
        pageName = "page" + ((Page) pageDefs.get(index)).getPageIndex() + ".pdf";
      }
    } else {
      if (index < pageDefs.size()) {
        pageName = "page" + ((Page) pageDefs.get(index)).getPageIndex() + "_" + resolution + ".jpg";
      }
    }
    return pageName;
  }

  public final String getPngFileName(int index) {
    // An index past the end is clamped to the last page, so index 10 on a 4-page list uses
    // position 3; an empty list clamps to -1 and get throws.
    int pageIndex = index > (pageDefs.size() - 1) ? pageDefs.size() - 1 : index;
    return "page" + ((Page) pageDefs.get(pageIndex)).getPageIndex() + ".png";
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final boolean hasOverrideName() {
    // Null and empty text both count as no override.
    return overrideName != null && overrideName.length() > 0;
  }

  public final boolean hasLocalName() {
    return localName != null && localName.length() > 0;
  }

  public final String getOverrideName() {
    return overrideName;
  }

  public final String getLocalName() {
    return localName;
  }

  public final String getChecksum() {
    return checksum;
  }

  public final boolean isAvailable() {
    return available;
  }

  public final boolean isLocked() {
    return locked;
  }

  public final boolean isPdf() {
    return pdf;
  }

  public final ContentItem getLayer(String layerName) {
    // Null when no layer with that text has been added.
    return (ContentItem) this.layers.get(layerName);
  }

  public final void addLayer(ContentItem layer) {
    // Keyed by the layer's text, so adding a second layer with the same text replaces the first.
    this.layers.put(layer.getText(), layer);
  }

  public final int getLastPageIndex() {
    // -1 when the page list is empty.
    return pageDefs.size() - 1;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public final String getSlug() {
    return slug;
  }


}
