/*
 * Plays a cached media file for a link zone behind a play/pause button image. createView makes the
 * player and both icons together with the view. loadContent loads the key as a data source and
 * prepares it. onTap pauses a playing player, or otherwise either shows a downloading dialog when
 * online or starts playback when offline. The prepared flag guards every call that needs a
 * prepared player.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.ContentItem;
import com.calnovo.mobile.android.reader.content.LinkZone;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.IssueBrowseModeActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

import java.io.IOException;

public class PlayButtonLayer extends Layer {
	private static final String TAG = PlayButtonLayer.class.getSimpleName();
	private MediaPlayer player;
	private Drawable playIcon, pauseIcon;
	/**
	 * This flag is set only after a successful prepare. Both stop() in release() and isPlaying()
	 * in onTap depend on it.
	 */
	private boolean prepared;

	public PlayButtonLayer(RectF original, Context context, LinkZone mediaZone,
			String key, ContentItem media) {
		super(original, context, mediaZone, key);
		this.media = media;
	}

	private ContentItem media;

	@Override
	protected final void release() {
		if (prepared) {
			player.stop();
		}
		player.release();
	}

	@Override
	protected final boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected final boolean onTap(MotionEvent event) {
		ImageView view = (ImageView) getView();
		// A tap while playing pauses the player and shows the play icon again.
		if (prepared && player.isPlaying()) {
			player.pause();
			view.setImageDrawable(playIcon);
		} else {
			// While online, the tap only shows the dialog and never starts playback. While offline
			// with a prepared player, it notifies the listener, starts playback and shows the
			// pause icon. The tap is reported as consumed in every case.
			if (NetworkUtil.isOnline()){
				new DialogFactory(context)
				.buildResourceMessageDialog(R.string.dialog_officedocs_downloading)
				.buildProgressDialog((IssueBrowseModeActivity)context);
			}else if (prepared){
				
				this.getListener().onActivated();
				player.start();
				view.setImageDrawable(pauseIcon);
			}
		}
		return true;
	}

	@Override
	protected final View createView(Context context) {
		player = new MediaPlayer();
		playIcon = context.getResources().getDrawable(R.drawable.play_button);
		pauseIcon = context.getResources().getDrawable(R.drawable.pause_button);
		final ImageView view = new ImageView(context);
		view.setImageDrawable(playIcon);

		view.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	protected final void loadContent() {
		try {
			// The key must be a playable path; LayerFactory passes the cached media file path as
			// the key.
			player.setDataSource(getKey());
			// Prepares synchronously. Any exception leaves prepared false, so later taps never
			// start playback.
			player.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final MediaPlayer getPlayer(){
		return this.player;
	}
}
