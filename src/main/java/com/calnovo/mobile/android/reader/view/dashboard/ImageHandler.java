/*
 * Handler that applies a loaded bitmap to an image view. It takes what-0 messages whose bundle
 * carries the bitmap and its url. It sets the image only when that url equals the one this handler
 * was created for and the weakly held view still exists.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ImageHandler extends Handler {
                final BitmapLoader loader;
                private final WeakReference imageView;
                private final String url;

				public ImageHandler(BitmapLoader loader, WeakReference iv, String url) {
					this.loader = loader;
					this.imageView = iv; // weak reference
					this.url = url;
				}

				@Override
				public final void handleMessage(Message msg) {
					switch (msg.what) {

					case 0:
						Bitmap bm = (Bitmap) msg.getData().getParcelable("extra_bitmap");
						String url = msg.getData().getString("extra_image_url");
						// The url check keeps a bitmap meant for another request out of this view.
						if (this.url.equals(url) && imageView != null) {
							ImageView ivr = (ImageView) imageView.get();
							if (bm != null && ivr != null) {
								// Clears the background before the bitmap is shown.
								ivr.setBackgroundDrawable(null);
								ivr.setImageBitmap(bm);
							}
						}
						break;
					default:
						// Other message codes go to the default Handler behaviour.
						super.handleMessage(msg);
					}
				}
			}
