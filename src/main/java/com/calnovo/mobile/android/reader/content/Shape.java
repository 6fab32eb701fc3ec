/*
 * Abstract base for shapes that report a label and bounds and can be transformed to a new
 * rectangle.
 */
package com.calnovo.mobile.android.reader.content;

import android.graphics.RectF;

public abstract class Shape {

  public abstract Shape transform(RectF arg1);

  public abstract String getLabel();

  public abstract RectF getBounds();
}
