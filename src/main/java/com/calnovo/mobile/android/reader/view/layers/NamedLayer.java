/*
 * Adds a name key to a view layer and calls initialize at the end of its constructor. That call
 * runs before any subclass constructor body, so subclass fields are still unset at that point.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;

import com.calnovo.mobile.android.reader.content.Shape;

public abstract class NamedLayer extends ViewLayer {

  private String key;
  
  public NamedLayer(RectF layerBounds, Context ctx, 
                    Shape shape, String layerName) {
    super(layerBounds, ctx, shape);
    this.key = layerName;
    initialize();
  }
  
  protected abstract void initialize();
  
  public final String getKey() {
    return this.key;
  }
}
