/*
 * Page element of kind CONTROL that adds an action, a tooltip and a name to the fields kept by
 * PageElement. These are either set through setters or copied from another ControlElement.
 */
package com.calnovo.mobile.android.reader.content;

public final class ControlElement extends PageElement {

	private String action;

	private String tooltip;

	private String name;

	public ControlElement() {

	}

	/**
	 * Copies the base fields through PageElement's copy constructor, then the three control
	 * fields. Because of the cast, the argument must be a ControlElement, otherwise a
	 * ClassCastException is thrown.
	 */
	public ControlElement(final PageElement page) {
		super(page);
		action = ((ControlElement) page).action;
		tooltip = ((ControlElement) page).tooltip;
		name = ((ControlElement) page).name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(final String tooltip) {
		this.tooltip = tooltip;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public ElementType getType() {
		return ElementType.CONTROL;
	}
}
