/*
 * Formats a date held as year, month and day strings, and shows less detail when day or month is
 * missing.
 */
package com.calnovo.mobile.android.reader.loader;

import android.text.format.DateFormat;

import java.sql.Date;

public final class DateLabel {
	private String year;
	private String month;
  private String day;

  public final void setYear(String s) {
    year = s;
	}

  public final void setMonth(String s) {
    month = s;
	}

  public final void setDay(String s) {
    day = s;
	}

	@Override
	public final String toString() {
		// With neither day nor month set, the year text is returned unparsed; a day without a
		// month makes parseInt(null) throw NumberFormatException.
		if (day == null) {
			if (month == null) {
        return year;
			}
      // The month text is used directly as java.sql.Date's zero-based month, so "5" formats as
      // Jun.
      return (String) DateFormat.format("MMM yyyy",
          new Date(Integer.parseInt(year) - 1900,
              Integer.parseInt(month), 1));
        } else {
      return (String) DateFormat.format("MMM dd, yyyy",
          new Date(Integer.parseInt(year) - 1900,
              Integer.parseInt(month),
              Integer.parseInt(day)));
    }
  }
}
