/*
 * Holds year, month and day strings, each set separately; only the day can be read back.
 */
package com.calnovo.mobile.android.reader.loader;

public final class DateSpec {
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

	public final String getDay() {
		return day;
	}

}
