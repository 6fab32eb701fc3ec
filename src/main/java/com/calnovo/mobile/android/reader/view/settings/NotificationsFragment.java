/*
 * Shows notification options in a list and saves them when the screen leaves the foreground.
 * onResume builds a fresh three-item array and adapter each time, and onPause reads the three
 * checked flags, enables notifications when any one is set, and saves.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.notification.NotificationSettings;

public class NotificationsFragment extends Fragment {

	/**
	 * Static, so once set by the one-argument constructor it stays true for every later instance
	 * in the process.
	 */
	private static boolean hideHeader;

	ListView settingsList;
	NotificationItem[] notificationSettings;

	AdapterView.OnItemClickListener itemClickListener = new NotificationItemClickListener(this);
	
	public NotificationsFragment() {
		super();
	}

	public NotificationsFragment(boolean hideTitle) {
		super();
		hideHeader = true;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.notifications_fragment, container, false);

		//hide title Back button and text
		if (hideHeader) {
			v.findViewById(R.id.settings_fragment_header).setVisibility(View.GONE);	
		}

		//get list view
		settingsList = (ListView) v.findViewById(R.id.notifications_listview);

		return v;
	}

	//populate notification settings on every resume
	@Override public void onResume() {
		super.onResume();

		// Created with three empty slots and handed to the adapter; onPause reads all three, so
		// every slot must hold an item by then.
		notificationSettings = new NotificationItem[3];

		NotificationsAdapter settingsAdapter = new NotificationsAdapter(this, getActivity(), android.R.layout.simple_list_item_1, notificationSettings);
		settingsList.setAdapter(settingsAdapter);
		settingsList.setOnItemClickListener(itemClickListener);
	}

	//save settings
	@Override public void onPause() {
		super.onPause();

		boolean first = notificationSettings[0].checked;
		boolean second = notificationSettings[1].checked;
		boolean third = notificationSettings[2].checked;
		
		// Any one option turns notifications on; for example false, true, false gives true, and
		// only all three false gives false.
		NotificationSettings.setEnabled(first || second || third);
		
		NotificationSettings.save();
	}
}
