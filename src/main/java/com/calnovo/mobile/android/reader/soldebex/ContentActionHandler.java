/*
 * Routes taps that PdfView reports for a browse activity. A tapped hotspot is handled by its
 * destination name: "folio" moves the viewer to the linked page, "text/html" opens an email
 * chooser or the in-app web browser, and "video" opens the video player on a path resolved against
 * the publication. Any other name does nothing. A tap on no hotspot shows the activity's controls
 * if they are hidden and hides them if they are shown.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.content.Intent;
import android.net.Uri;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Destination;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

final class ContentActionHandler implements ContentClickListener {
	final NewBrowseActivity activity;

    ContentActionHandler(NewBrowseActivity browseActivity) {
        activity = browseActivity;
    }

	@Override
	public final void onContentTapped(Destination content) {
		if (content.getName().equals("folio")) {

			String pageId = content.getUrl();
			// A folio URL holds a page id; the viewer's page n is the n-th of the 0-based pages list.
			int pageIndex = activity.publication.indexOfPage(pageId) + 1;

			activity.pdfView.setCurrentPage(pageIndex);
		} else if (content.getName().equals("text/html")) {

			String url = content.getUrl();
			Intent intent = null;

			// A null or empty URL starts no activity.
			if (url != null && !url.equals("")) {
                if (url.startsWith("mailto")) {
                    intent = Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url)), App.getContext().getString(R.string.browse_send_email));
                } else if (!url.startsWith("http")) {
                    intent = new Intent(ActivityIntents.webBrowseIntent);
                    url = ResourcePaths.resolvePath(activity.publication,
                            ExternalResource.of(url));
                    intent.putExtra("uri", "file://" + url);
                } else {
                    intent = new Intent(ActivityIntents.webBrowseIntent);
                    intent.putExtra("uri", url);
                }

				activity.startActivity(intent);
			}
		} else if (content.getName().equals("video")) {
			String url = content.getUrl();
			
			url = ResourcePaths.resolvePath(activity.publication, ExternalResource.of(url));
			Intent intent = null;
			intent = new Intent(ActivityIntents.videoPlayerIntent);
			intent.putExtra("file", url);
			
			activity.startActivity(intent);
		}
	}

	@Override
	public final void onBlankTap() {

		if(activity.isControlsVisible()){
			activity.hideControls();
		}else{
			activity.showControls();
		}
	}
}
