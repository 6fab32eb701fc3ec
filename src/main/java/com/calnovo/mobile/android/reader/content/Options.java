/*
 * Content item holding display flags: fit to width, fit to height, two-page layout, scrolling and
 * closing on finish.
 */
package com.calnovo.mobile.android.reader.content;

public final class Options extends ContentItem {

	/**
	 * Every flag starts false. An Options object read before its setters run therefore reports no
	 * width fitting, a single page and no scrolling.
	 */
	private boolean fitWidth;

	private boolean fitHeight;

	private boolean twoPage;

	private boolean scrollable;

	private boolean closeOnFinish;

	public boolean isFitWidth() {
		return fitWidth;
	}

	public void setFitWidth(final boolean fitWidth) {
		this.fitWidth = fitWidth;
	}

	public void setFitHeight(final boolean fitHeight) {
		this.fitHeight = fitHeight;
	}

	public boolean isTwoPage() {
		return twoPage;
	}

	public void setTwoPage(final boolean twoPage) {
		this.twoPage = twoPage;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(final boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setCloseOnFinish(final boolean closeOnFinish) {
		this.closeOnFinish = closeOnFinish;
	}
}
