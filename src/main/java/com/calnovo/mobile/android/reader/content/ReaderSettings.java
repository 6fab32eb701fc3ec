/*
 * Collects a reader's display and navigation preferences through setters, and nothing is read back
 * in this class. With no constructor, every boolean flag starts false and both Theme fields start
 * null until set.
 */
package com.calnovo.mobile.android.reader.content;

public final class ReaderSettings extends ContentItem {
    private boolean nightMode;
    private boolean autoRotate;
    private Theme theme;
    private boolean showPageNumbers;
    private boolean hideHorizontalIndicator;
    private boolean hideVerticalIndicator;
    /**
     * Uses the same Theme enum as theme, so the indicator style draws from the same three choices
     * but is set independently of it.
     */
    private Theme indicatorStyle;
    private boolean pagingEnabled;

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }
    public void setTheme(Theme theme) {
        this.theme = theme;
    }
    public void setShowPageNumbers(boolean showPageNumbers) {
        this.showPageNumbers = showPageNumbers;
    }
    public void setHideHorizontalIndicator(boolean hideHorizontalIndicator) {
        this.hideHorizontalIndicator = hideHorizontalIndicator;
    }
    public void setHideVerticalIndicator(boolean hideVerticalIndicator) {
        this.hideVerticalIndicator = hideVerticalIndicator;
    }
    public void setIndicatorStyle(Theme indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
    }
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
