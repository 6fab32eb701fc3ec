/*
 * Builds the ViewLayer subclass for one page shape and wires it to a listener shared by every
 * layer. A link zone yields a video, play-button or web layer, chosen by its content item's type,
 * but only when the cached media file exists and the matching App flag is on. A wrapped control
 * element chooses an embedded video, HTML control or audio layer the same way. An image element
 * always becomes an ImageLayer, after any translate transition has moved its bounds. A null result
 * means the shape gets no layer.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.ArticleMetadata;
import com.calnovo.mobile.android.reader.content.ContentItem;
import com.calnovo.mobile.android.reader.content.ControlElement;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ElementType;
import com.calnovo.mobile.android.reader.content.ImageItem;
import com.calnovo.mobile.android.reader.content.ImageElement;
import com.calnovo.mobile.android.reader.content.Link;
import com.calnovo.mobile.android.reader.content.LinkZone;
import com.calnovo.mobile.android.reader.content.Options;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.PlainContentItem;
import com.calnovo.mobile.android.reader.content.Shape;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.content.TranslateTransition;
import com.calnovo.mobile.android.reader.content.Transition;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;
import java.util.List;

public final class LayerFactory {
	/**
	 * This single listener is shared by all layers built here; each new layer is passed to
	 * setLayer in turn.
	 */
	private LayerListener listener = new LayerListener(this);
	Entitlement issue;

	public LayerFactory(Entitlement issue) {
		this.issue = issue;
	}

	public final ViewLayer createLayer(Shape shape, RectF bounds, Context context) {
		ViewLayer viewLayer = null;
		if (shape instanceof LinkZone) {
			LinkZone linkZone = (LinkZone) shape;
			String id = linkZone.getId();
			ContentItem cItem = issue.getLayer(id);
			// The zone's category is resolved to a cached path. A missing file leaves the result
			// null whatever the item type.
			String mediaFile = ResourcePaths.getCachedPath(issue, linkZone.getCategory());
			if (new File(mediaFile).exists()) {
				// Each item type needs its own flag: Options needs caching, ImageItem needs
				// offline and PlainContentItem needs analytics. Any other type gives null.
				if (cItem instanceof Options) {
					if (App.isCachingEnabled()) {
						viewLayer = new VideoLayer(new RectF(), context, linkZone, mediaFile, cItem);
					}
				} else if (cItem instanceof ImageItem) {
					if (App.isOfflineEnabled()) {
						viewLayer = new PlayButtonLayer(new RectF(), context, linkZone, mediaFile, cItem);
					}
				} else if (cItem instanceof PlainContentItem) {
					if (App.isAnalyticsEnabled()) {
						viewLayer = new WebLayer(new RectF(), context, linkZone, mediaFile, cItem);
					}
				}
			}
		} else if (shape instanceof ShapeWrapper) {
			ShapeWrapper wrapper = (ShapeWrapper) shape;
			PageElement newShape = wrapper.getShape();
			if (ElementType.CONTROL.equals(newShape.getType())) {
				// The control's action is the id of its content item, and the item's type chooses
				// the layer under the same three flags.
				String xx = ((ControlElement) newShape).getAction();
				ContentItem cItem = issue.getLayer(xx);
				if (cItem instanceof Options) {
					if (App.isCachingEnabled()) {
						viewLayer = new EmbeddedVideoLayer(new RectF(), context, wrapper, null, newShape, issue);
					}
				} else if (cItem instanceof ArticleMetadata) {
					if (App.isAnalyticsEnabled()) {
						viewLayer = new HtmlControlLayer(new RectF(), context, wrapper, null, newShape, issue);
					}
				} else if (cItem instanceof ImageItem) {
					if (App.isOfflineEnabled()) {
						viewLayer = new AudioLayer(new RectF(), context, wrapper, null, newShape, issue);
					}
				}

			} else if (ElementType.IMAGE.equals(newShape.getType())) {
				int currentPage = issue.getCurrentPage();
				List<Transition> trans = issue.getPage(currentPage).getAnimations();
				// Example: target "300,400" and label "100,100" give xo 200 and yo 300, so the
				// offset is "-200,-300". The new left is 300/512 ≈ 0.586 and the new top is
				// 400/768 ≈ 0.521; width and height are kept.
				if (trans.size() != 0) {
					for (Transition t : trans) {
						if (t instanceof TranslateTransition) {
							// Only transitions whose name equals this element's id apply.
							// Splitting expects "x,y" integers in both strings.
							if (((TranslateTransition) t).getName().equals(newShape.getId())) {
								String target = ((TranslateTransition) t).getTarget();
								if (target != null && target.trim().length() != 0) {
									String[] targetPosition = ((TranslateTransition) t).getTarget().split(",");
									String[] sourcePosition = newShape.getLabel().split(",");

									int xo = Integer.valueOf(targetPosition[0]) - Integer.valueOf(sourcePosition[0]);
									int yo = Integer.valueOf(targetPosition[1]) - Integer.valueOf(sourcePosition[1]);

									// Both results are recomputed from the unchanged target and
									// label, so building the layer again yields the same offset
									// and bounds.
									String targetNewPosition = (0 - xo) + "," + (0 - yo);

									((TranslateTransition) t).setOffset(targetNewPosition);

									float xwidth = newShape.getBounds().width();
									float xheigth = newShape.getBounds().height();

									// target position is given on a 512x768 page
									float left = Float.valueOf(targetPosition[0]) / 512;
									float top = Float.valueOf(targetPosition[1]) / 768;

									float right = xwidth + left;
									float bottom = xheigth + top;

									RectF reShape = new RectF(left, top, right, bottom);

									// The element and its wrapper both get the moved bounds, so a
									// later read of either gives the same position.
									newShape.setBounds(reShape);
									wrapper.setBounds(reShape);
								}
							}
						}

					}
				}
				// image layers need no App flag; the element must be an ImageElement
				viewLayer = new ImageLayer(new RectF(), context, wrapper, ((ImageElement) newShape).getPath(), newShape,
						issue);
			} else if (ElementType.TRANSIMAGE.equals(newShape.getType()) && App.isNewsstandEnabled()) {
				// Trans-image elements need the newsstand flag. Any other element type gives null.
				viewLayer = new TransImageLayer(new RectF(), context, wrapper, null, newShape, issue);
			}

		}
		if (viewLayer != null) {
			// Layers are built with an empty RectF, and setBounds fills it from the shape's
			// relative bounds within these pixel bounds.
			viewLayer.setBounds(bounds);
			listener.setLayer(viewLayer);
			viewLayer.setListener(listener);
		}
		return viewLayer;
	}

	/**
	 * The link goes to the shared listener, so it applies to every layer this factory has built.
	 */
	public final void setHandler(Link link) {
		listener.setLink(link);
	}

}
