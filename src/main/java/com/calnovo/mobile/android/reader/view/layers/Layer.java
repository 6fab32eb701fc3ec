package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;

import com.calnovo.mobile.android.reader.content.LinkZone;

/**
 * base for a layer over a link zone; its key is the cached media file, and the content is loaded
 * from it as soon as the view exists
 */
public abstract class Layer extends NamedLayer {

	public Layer(RectF original, Context context, LinkZone zone, String filePath) {
		super(original, context, zone, filePath);
	}

	protected abstract void loadContent();

	@Override
	protected final void initialize() {
		loadContent();
	}
}
