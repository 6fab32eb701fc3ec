/*
 * Mutable holder for an issue's title, subtitle, description, details, country, date and DateSpec
 * layout, filled field by field through setters. The date and the layout can be set but have no
 * getters here.
 */
package com.calnovo.mobile.android.reader.loader;

public final class IssueSummary {
  private String title;
  private String subtitle;
  private String date;
  private String description;
  /**
   * Returned exactly as set, with no copy, so changes to the ArticleInfo show through this
   * summary.
   */
  private ArticleInfo details;
  private DateSpec layout;
  private Country country;

  public final void setTitle(String s) {
    this.title = s;
  }

  public final String getTitle() {
    return title;
  }

  public final void setSubtitle(String s) {
    subtitle = s;
  }

  public final String getSubtitle() {
    return subtitle;
  }

  public final void setDate(String s) {
    date = s;
  }

  public final String getDescription() {
    return description;
  }

  public final void setDescription(String s) {
    description = s;
  }

  public final ArticleInfo getDetails() {
    return details;
  }

  public final void setDetails(ArticleInfo details) {
    this.details = details;
  }

  public final void setLayout(DateSpec spec) {
    // Only stored; nothing in this class reads it back.
    layout = spec;
	}

  public final Country getCountry() {
    return country;
  }

  public final void setCountry(Country country) {
    this.country = country;
  }

}
