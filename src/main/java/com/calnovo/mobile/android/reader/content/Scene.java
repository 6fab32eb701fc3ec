/*
 * Groups a named list of Transition animations with a list of Link events. Both lists start empty
 * and are only appended to, in call order.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.ArrayList;
import java.util.List;

public final class Scene {
	private boolean looping;
	private String name;
	private List animations = new ArrayList();
	private List events = new ArrayList();
	
	public final boolean isLooping() {
		return looping;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the same list that addAnimation appends to, not a copy.
	 */
	public final List getAnimations() {
		return this.animations;
	}

	public final void addAnimation(Transition transition) {
		this.animations.add(transition);
	}

	public final List getEvents() {
		return events;
	}

	public final void addEvent(Link link) {
		this.events.add(link);
	}
	
}
