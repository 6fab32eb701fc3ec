package com.calnovo.mobile.android.reader.loader;

/**
 * The country of an explore entry's publication, as the publication element names it.
 */
public final class Country {
  private final String name;

  public Country(String name) {
    this.name = name;
  }

  public final String getName() {
    return name;
  }
}
