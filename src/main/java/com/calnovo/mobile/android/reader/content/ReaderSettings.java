package com.calnovo.mobile.android.reader.content;

/**
 * Every flag starts false and theme starts null until its setter runs; setters store values
 * unchecked.
 */
public final class ReaderSettings extends ContentItem {
    private boolean nightMode;
    private boolean autoRotate;
    private Theme theme;
    private boolean showPageNumbers;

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
}
