/*
 * Base for control layers that show a preview image as the background of a plain View. When the
 * control's action is "inset-html-slideshow", the constructor looks up the entitlement's
 * ArticleMetadata for the element id. It resolves that item's publisher field to an image file and
 * sets it as the background. Touch and tap are passed to the superclass unchanged;
 * HtmlControlLayer overrides both.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.calnovo.mobile.android.reader.content.ArticleMetadata;
import com.calnovo.mobile.android.reader.content.ContentItem;
import com.calnovo.mobile.android.reader.content.ControlElement;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

public class SlideshowLayer extends ElementLayer {

	public SlideshowLayer(RectF original, Context context,
			ShapeWrapper wrapper, String key, PageElement newShape,
			Entitlement issue) {
		super(original, context, wrapper, key, newShape, issue);
		String id = getElement().getId();
		// For the matching action, the item must be an ArticleMetadata, or the cast below fails.
		ContentItem cItem = entitlement.getLayer(id);
		View view = this.getView();
		if ("inset-html-slideshow".equals(((ControlElement) getElement())
				.getAction())) {
			String path=((ArticleMetadata) cItem).getPublisher();
			String mPreviewImage = ResourcePaths.resolvePath(entitlement, ExternalResource.of(path));
				view.setBackgroundDrawable(Drawable.createFromPath(mPreviewImage));
		}	
	}

	@Override
	protected final View createView(Context context) {
		return new View(context);
	}

	@Override
	protected boolean onTouch(MotionEvent event) {
		return super.onTouch(event);
	}

	@Override
	protected boolean onTap(MotionEvent event) {
		return super.onTap(event);
	}
}
