package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.ActionEffect;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.content.TransImageElement;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.util.List;

/**
 * TransImageLayer is a type of ElementLayer that exposes an ActionEffect-based
 * API for setting its style.
 * 
 */
public final class TransImageLayer extends ElementLayer {

  private ImageView imageView;
  
  private TransImageElement transImage;
  
  public Bitmap bitmap;
  
  /**
   * One-based index into images. 0 means no image has been loaded.
   */
  private int currentIndex = 0;
  
  
  private List images;
  
  public TransImageLayer(RectF layerBounds, 
      Context ctx, ShapeWrapper shape, String layerName,
      PageElement element, Entitlement entitlement) {
    // The layer name is always passed as null, so layerName is not used.
    super(layerBounds, ctx, shape, null, element, entitlement);

    transImage = (TransImageElement)getElement();
    
    images = transImage.getImages();

    if(images != null) {
      // The first image is loaded as soon as the layer is built.
      currentIndex = 1;
      updateImage();
    }
  }

  /**
   * A TransImageLayer is a simple element layer that contains an image.
   */
  @Override
  protected final View createView(Context ctx) {
    
    this.imageView = new ImageView(context);
    return this.imageView;
  }
  
  /**
   * An action effect for images represents an image transition. If the
   * effect has a valid
   * duration then we change the image to that index. Otherwise we 
   * progress from the current image to the next image in the chain of images
   * for this transition image layer.
   * 
   * @param e
   */
  public final void applyEffect(ActionEffect e) {
    
    int duration = e.getDuration();
    // -2 (from a tap) and -1 advance one image and wrap. With 3 images, index 3 goes back to 1.
    // Any other duration is taken as a one-based image index.
    if(duration == -2 || duration == -1) {
      
      currentIndex++;
      if(currentIndex > images.size()) {
        currentIndex = 1;
      }
      
      updateImage();
      
    } else {
      currentIndex = duration;
      updateImage();
      
    }
  }
  
  /**
   * Update the image that is set to this view from the current index in the
   * chain of images.
   */
  private void updateImage() {
    
    // check element size
    final RectF bounds = getElement().getBounds();
    // The width threshold is 0.45 for zoomable issues with an entitlement and 0.9 otherwise. The
    // height threshold is always 0.9.
    final double max = ((this.entitlement != null && 
                         Entitlement.isZoomable()) ? 
        0.45 : 0.9);
    // For example, bounds of 0.5 by 0.95 in a zoomable issue with search enabled exceed both
    // thresholds, so the first image is hidden.
    final boolean showBackgroundImage = 
      bounds.width() <= max 
      || bounds.height() <= 0.9
      || !App.isSearchEnabled();
    
    // Index 1 maps to the first entry in the list.
    final String imgStr = 
      (String)images.get(currentIndex-1);
    final String imgPath = ResourcePaths.getCachedPath(
                            this.entitlement, 
                            ExternalResource.of(imgStr));
    
    // Reset first so that bitmap stays null while the first image is hidden.
    this.bitmap = null;
    
    BitmapFactory.Options options = new BitmapFactory.Options();

    // for large elements with search enabled the first image stays hidden
    if(currentIndex == 1 && !showBackgroundImage) {
      getView().setVisibility(View.INVISIBLE);
    
    } else {
      // A sample size of 2 decodes at half the width and height, which is a quarter of the pixels.
      options.inSampleSize = 2; // we want a scaled image
      this.bitmap = BitmapFactory.decodeFile(imgPath, options);
      ((ImageView)getView()).setImageBitmap(this.bitmap);
      getView().setVisibility(View.VISIBLE);
      
    }    
  }

  @Override
  protected final boolean onTouch(MotionEvent event) {
    // Touches pass through to other layers. Taps still reach onTap.
    return false;
  }
}
