/*
 * Plays a page's video inside the layer's PlaybackVideoView. createView builds the view hidden and
 * attaches VideoLayerErrorListener, and loadContent gives it the path from getKey. onTap switches
 * between playing and a paused frame that carries a centered pause icon, while onTouch passes the
 * same key to a separate video player activity. hide stops playback and hides the view; release
 * stops any playback and recycles the paused frame.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.ContentItem;
import com.calnovo.mobile.android.reader.content.LinkZone;
import com.calnovo.mobile.android.reader.content.Options;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.IssueBrowseModeActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Layer that plays a video in a VideoView.
 */
public class VideoLayer extends Layer {

    private static final String TAG4 = VideoLayer.class.getSimpleName();
    
    private Bitmap frameBitmap;
    private Bitmap pauseIcon;

    private VideoView videoView = null;
    private Options issue;

    public VideoLayer(RectF pageDimensions, Context context, LinkZone item, String url, ContentItem issue) {
        super(pageDimensions, context, item, url);
        // The item passed in must be an Options, or this cast throws ClassCastException; only
        // single-page issues get a MediaController.
        this.issue = (Options)issue;
        this.videoView = (VideoView)getView();
        if (!this.issue.isTwoPage()) {
            this.videoView.setMediaController(new MediaController(context));
        }
    }

    @Override
    protected final boolean onTap(MotionEvent e) {
        if (videoView.isPlaying()) {
            videoView.pause();
            // When pausing is not possible, no new frame is drawn and the background set below
            // reuses whatever frameBitmap an earlier pause left, which may be null.
            if (videoView.canPause()) {
                // Draw the icon centered on a blank frame shown while paused
                frameBitmap = Bitmap.createBitmap(videoView.getWidth(), videoView.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(frameBitmap);
                pauseIcon = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.player_frame_video);
                // Centering example: a 400x300 view with a 100x60 icon gives left (400-100)/2 =
                // 150 and top (300-60)/2 = 120.
                int left = Math.round((videoView.getWidth() - pauseIcon.getWidth()) / 2);
                int top = Math.round((videoView.getHeight() - pauseIcon.getHeight()) / 2);
                canvas.drawBitmap(pauseIcon, left, top, null);
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(frameBitmap);
            videoView.setBackgroundDrawable(bitmapDrawable);
        } else { 
            // On a mobile network a tap only shows a message dialog and never starts playback; the
            // layer's context must be an IssueBrowseModeActivity here.
            if (NetworkUtil.isMobileNetwork()) {
                DialogFactory dialogs = new DialogFactory(context);
                dialogs.buildResourceMessageDialog(R.string.download_dialog_msg_start).show((IssueBrowseModeActivity)context);
            } else {
                // The listener is notified before the view appears and starts; clearing the
                // background afterwards removes any paused frame so the video surface shows.
                getListener().onActivated();
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
                videoView.setBackgroundDrawable(null);
            }
        }
        return true;
    }

    @Override
    protected final boolean onTouch(MotionEvent motionEvent) {
        String url = getKey();
        // Touches go to the video player activity with the key in the "file" extra, and returning
        // true consumes the event.
        Intent videoIntent = new Intent(ActivityIntents.videoPlayerIntent);
        videoIntent.putExtra("file", url);
        getView().getContext().startActivity(videoIntent);
        return true;
    }
    
    @Override
    protected final void release() {
        VideoView videoView = (VideoView)getView();

        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (this.frameBitmap != null) {
            this.frameBitmap.recycle();
        }
    }
    
    @Override
    protected final View createView(Context context) {
        // The view stays INVISIBLE until onTap, and setZOrderMediaOverlay(true) stacks its surface
        // above other surface views in the window.
        VideoView videoView = new PlaybackVideoView(this, context);
        videoView.setVisibility(View.INVISIBLE);
        videoView.setZOrderMediaOverlay(true);
        videoView.setClickable(false);        
        videoView.setOnErrorListener(new VideoLayerErrorListener(this, videoView));
        return videoView;
    }
    
    @Override
    protected final void loadContent() {
        ((VideoView)getView()).setVideoPath(getKey());
    }
    
    @Override
    public final void hide() {
        ((VideoView)getView()).stopPlayback();
        getView().setVisibility(View.INVISIBLE);
    }

    /**
     * Left empty: the video becomes visible only when onTap starts it.
     */
    @Override
    public final void show() {
    }
}
