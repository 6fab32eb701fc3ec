/*
 * Mutable description of a page link with a target, a label, an ActionType, a page index and two
 * flags. All values are filled through setters after no-argument construction.
 */
package com.calnovo.mobile.android.reader.content;

public final class Link {

	private String target;

	private boolean active;

	private String label;

	private ActionType action;

	private boolean selfIncluded;

	/**
	 * Stays -1 until setIndex is called, so -1 means no page index was assigned.
	 */
	private int index = -1;

	public String getTarget() {
		return target;
	}

	public void setTarget(final String target) {
		this.target = target;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public ActionType getAction() {
		return action;
	}

	public void setAction(final ActionType action) {
		this.action = action;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int pageIndex) {
		index = pageIndex;
	}

	public void setSelfIncluded(final boolean selfIncluded) {
		this.selfIncluded = selfIncluded;
	}
}
