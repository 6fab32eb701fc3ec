/*
 * Receives each PdfView tap: a hotspot's destination, or a blank tap.
 */
package com.calnovo.mobile.android.reader.soldebex;

import com.calnovo.mobile.android.reader.content.Destination;

public interface ContentClickListener {
	public void onContentTapped(Destination content);
	public void onBlankTap();
}
