/*
 * Plays a cached video for a control element inside a VideoView layer. The constructor finds the
 * file from the element's tooltip, reads the autostart and looping flags from the entitlement's
 * options for the element's action, and installs the error and loop listeners. Taps then toggle
 * between playing and a paused state, shown as a frame with a centered pause icon.
 * LoopCompletionListener, VideoErrorListener and HideVideoClickListener reach into the
 * package-private videoView and looping fields.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.ControlElement;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.Options;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.IssueBrowseModeActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

import java.io.File;

public class EmbeddedVideoLayer extends ElementLayer {
    
  /**
   * Package-private so that the completion and dialog listeners can restart or hide this same
   * view.
   */
  VideoView videoView;
  /**
   * The pause overlay is built on the first pause at the view's size at that moment, then reused
   * for every later pause.
   */
  private Bitmap pausedFrame;
  private Bitmap pauseIcon;
  private boolean autoStart;
  boolean looping;
  
  private static final String TAG = EmbeddedVideoLayer.class.getSimpleName();
  
  public EmbeddedVideoLayer(RectF layerBounds, Context ctx, 
      ShapeWrapper shape, String layerName, PageElement element, 
      Entitlement entitlement) {
    // Passes null as the layer name, so getKey returns null for this layer.
    super(layerBounds, ctx, shape, null, element, entitlement);

    videoView = (VideoView)getView();
    videoView.setClickable(false);
    
    String videoPath = ResourcePaths.getCachedPath(
        this.entitlement, 
        ExternalResource.of(((ControlElement)this.getElement()).getTooltip()));
    
    // check the options for visibility and looping
    videoView.setVisibility(View.INVISIBLE);
    File file = new File(videoPath);
    // With no cached file the constructor stops here, before the path or any listener is set.
    // autoStart and looping stay false, so the view stays invisible until a tap.
    if(!file.exists()) {
      return;
    }
    videoView.setVideoPath(videoPath);
    videoView.setOnErrorListener(new VideoErrorListener(this));
    
    Options options = 
      (Options)this.entitlement.getLayer(((ControlElement)getElement()).getAction());
    // When no options are found, a default Options object stands in so the two flags below can
    // still be read.
    options = (options == null) ? new Options() : options;
    
    autoStart = options.isFitWidth();
    looping = options.isScrollable();
    String s = " isAutoStart?" + autoStart;
    s = " isLoop?" + looping;
    
    // This replaces the VideoCompletionListener set in createView, so once a file is found,
    // completion goes through LoopCompletionListener.
    videoView.setOnCompletionListener(new LoopCompletionListener(this));
    if(autoStart) {
      videoView.setVisibility(View.VISIBLE);
      videoView.start();
      
    } else {
      videoView.setVisibility(View.INVISIBLE);
    
    }
  }
  
  /**
   * Creates the VideoView that plays this element's video.
   */
  @Override
  protected final View createView(final Context ctx) {
    
    VideoView video = new VideoView(ctx);
    // Places the video surface above other surface views in the window, though still behind the
    // window itself.
    video.setZOrderMediaOverlay(true);

    video.setOnCompletionListener(new VideoCompletionListener(this, video));

    return video;
  }
  
  @Override
  protected final boolean onTouch(MotionEvent event) {
    return false;
  }
  
  @Override
  protected final boolean onTap(MotionEvent event) {
    
    // pauses a playing video and overlays a pause icon, otherwise starts it.
    String s;
    
    if(videoView.isPlaying()) {
      if(videoView.canPause()) {
        videoView.pause();
        if(pausedFrame == null) {
          // Draws onto a blank bitmap the size of the view, with the icon centered: a 640 by 360
          // view and a 64 by 64 icon put it at 288, 148.
          pausedFrame = Bitmap.createBitmap(videoView.getWidth(), 
              videoView.getHeight(), Bitmap.Config.ARGB_4444);
          Canvas c = new Canvas(pausedFrame);
          pauseIcon = BitmapFactory.decodeResource(
              App.getContext().getResources(), 
              R.drawable.pause_button);
          int x = 
            Math.round((videoView.getWidth() - pauseIcon.getWidth()) / 2);
          int y = 
            Math.round((videoView.getHeight() - pauseIcon.getHeight()) / 2);
          c.drawBitmap(pauseIcon, x, y, null);
        }
        // Setting the overlay as the view's background is what shows the pause icon while playback
        // is paused.
        videoView.setBackgroundDrawable(null);
        videoView.setBackgroundDrawable(new BitmapDrawable(pausedFrame));
        
      } else {
        // A video that cannot pause is stopped instead, so the next tap reloads the path and
        // starts from the beginning.
        videoView.stopPlayback();
      }
      
    } else {  
      // The path is resolved again on each start, because the constructor may have returned before
      // setting it.
      final String videoPath = ResourcePaths.getCachedPath(
          this.entitlement, 
          ExternalResource.of(((ControlElement)this.getElement()).getTooltip()));
      // the video file is missing while connected: show a message instead
      if(!new File(videoPath).exists() && NetworkUtil.isOnline()) {
        s = TAG;
        new DialogFactory(context)
            .buildResourceMessageDialog(R.string.resource_unavailable)
            .buildProgressDialog((IssueBrowseModeActivity)context);
        // Returning false reports the tap as not handled.
        return false;
      }
      s = TAG;
      videoView.setVideoPath(videoPath);
      videoView.setVisibility(View.VISIBLE);
      // Other media are paused before this video starts, so pauseAll does not catch this one.
      getListener().pauseAll();
      videoView.start();
      // Removes any pause overlay left over from an earlier pause.
      videoView.setBackgroundDrawable(null);
      
    }
    
    return true;
  }
  
  @Override
  protected final void release() {
    VideoView video = (VideoView)getView();
    // Only a playing video is stopped, and a paused one keeps its state.
    if(video.isPlaying()) {
      video.stopPlayback();
    }
  }
  
  @Override
  public final void hide() {
    // Pauses rather than stops, so the position is kept. show does nothing, so the view stays
    // invisible until onTap makes it visible again.
    this.videoView.pause();
    getView().setVisibility(View.INVISIBLE);
  }
  
  @Override
  public final void show() {
    
  }
  
  /**
   * Pause the video playback.
   */
  public final void pausePlayback() {
    // Repeats the pause and overlay steps of onTap, so LayerRegistry.pauseAll can pause this layer
    // and still show the pause icon.
    if(videoView.isPlaying()) {
      if(videoView.canPause()) {
        videoView.pause();
        if(pausedFrame == null) {
          pausedFrame = Bitmap.createBitmap(videoView.getWidth(), 
              videoView.getHeight(), Bitmap.Config.ARGB_4444);
          Canvas c = new Canvas(pausedFrame);
          pauseIcon = BitmapFactory.decodeResource(
              App.getContext().getResources(), 
              R.drawable.pause_button);
          int x = 
            Math.round((videoView.getWidth() - pauseIcon.getWidth()) / 2);
          int y = 
            Math.round((videoView.getHeight() - pauseIcon.getHeight()) / 2);
          c.drawBitmap(pauseIcon, x, y, null);
        }
        videoView.setBackgroundDrawable(null);
        videoView.setBackgroundDrawable(new BitmapDrawable(pausedFrame));
        
      } else {
        videoView.stopPlayback();
      }
    }
  }
}
