package com.calnovo.mobile.android.reader.view.layers;

import com.calnovo.mobile.android.reader.content.Link;

/**
 * shared by every layer of one factory: registers the layers, applies links to them and pauses
 * their media
 */
public final class LayerListener {
	private final LayerRegistry registry;
	private Link link;

	public LayerListener(LayerFactory factory) {
		this.registry = new LayerRegistry(factory);
	}

	public final void setLayer(ViewLayer layer) {
		registry.register(layer);
	}

	public final void setLink(Link link) {
		this.link = link;
	}

	public final void applyLink(Link link) {
		registry.applyLink(link);
	}

	/**
	 * a layer about to play pauses the media of the others
	 */
	public final void onActivated() {
		registry.pauseAll();
	}

	public final void pauseAll() {
		registry.pauseAll();
	}
}
