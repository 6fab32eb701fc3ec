/*
 * Holds a newsstand row's label, flag and radio views, kept as the row's tag so NewsstandAdapter
 * can reuse them on recycled rows.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class NewsstandViewHolder {
	public TextView label;
	public ImageView flag;
	public RadioButton radio;
	final NewsstandAdapter adapter;

	public NewsstandViewHolder(NewsstandAdapter newsstandadapter) {
		super();
		adapter = newsstandadapter;
	}
}
