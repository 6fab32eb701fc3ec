/*
 * Plays a cached audio file for a control element and toggles it between playing and stopped on
 * each tap, using one MediaPlayer that lives as long as the layer. The file path comes from the
 * element's tooltip, resolved against the entitlement's cache. When that file is missing and the
 * device is online, a downloading progress dialog is shown instead. release() frees the player.
 */
package com.calnovo.mobile.android.reader.view.layers;

import android.content.Context;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.content.ShapeWrapper;
import com.calnovo.mobile.android.reader.content.ControlElement;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.IssueBrowseModeActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

import java.io.File;
import java.io.IOException;

public class AudioLayer extends ElementLayer {
	private static final String TAG3 = AudioLayer.class.getSimpleName();
	/**
	 * Created with the layer and reused across taps. After release() it must not be used again.
	 */
	private MediaPlayer player = new MediaPlayer();

	public AudioLayer(RectF original, Context context, ShapeWrapper wrapper,
			String key, PageElement newShape, Entitlement issue) {
		super(original, context, wrapper, null, newShape, issue);
		// The element is cast to ControlElement, and its tooltip text is resolved to a cached
		// path; any other element type throws ClassCastException here.
		String aac =ResourcePaths.getCachedPath(entitlement ,ExternalResource.of(((ControlElement)getElement()).getTooltip()));
		File file= new File(aac);
		if(file.exists()){
			player.reset();
		}	
	}

	@Override
	protected final void release() {
		player.release();
	}

	@Override
	protected final boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected final boolean onTap(MotionEvent event) {
		// The listener is told of activation before any check, so it is notified even when nothing
		// plays.
		this.getListener().onActivated();
		boolean skiping =false;
		String aac =ResourcePaths.getCachedPath(entitlement ,ExternalResource.of(((ControlElement)getElement()).getTooltip()));
		File file= new File(aac);
		// There are three outcomes. A missing file while online shows the dialog and returns
		// false. A missing file while offline does nothing and returns false. An existing file
		// toggles playback and returns true.
		if (!file.exists() &&NetworkUtil.isOnline()){
			new DialogFactory(context)
			.buildResourceMessageDialog(R.string.dialog_officedocs_downloading)
			.buildProgressDialog((IssueBrowseModeActivity)context);
		}else if(file.exists()){
			// The player is reset only when idle, so a playing track survives until the check
			// below decides to stop it.
			if(!player.isPlaying()){
				player.reset();
			}
			try {
				// When the player is still playing, this call is not valid in that state; the
				// exception is printed and the stop branch below still runs.
				player.setDataSource(aac);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A tap while playing stops and resets the player. Otherwise the player prepares
			// synchronously and starts.
			if(player.isPlaying()){
				player.stop();
				player.reset();
			}else{
				try {
					player.prepare();
					player.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A true result marks the tap as consumed.
			skiping=true;
		}
		return skiping;
	}

	@Override
	protected final View createView(Context context) {
		return new ImageView(context);
	}
	
	public final MediaPlayer getPlayer(){
		return this.player;
	}

}
