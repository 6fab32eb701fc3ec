/*
 * Keeps a row's label and checkbox, stored as the row's tag, so CheckableItemAdapter can skip
 * findViewById on reused rows.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.widget.CheckBox;
import android.widget.TextView;

final class CheckableItemHolder {
	public TextView label;
	public CheckBox checkBox;
	final CheckableItemAdapter adapter;

	public CheckableItemHolder(CheckableItemAdapter checkableitemadapter) {
		super();
		adapter = checkableitemadapter;
	}
}
