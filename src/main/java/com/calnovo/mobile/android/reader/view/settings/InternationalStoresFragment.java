/*
 * Lists newsstand locales with a flag adapter and marks the current store. When the config is not
 * yet loaded, onActivityCreated shows a progress spinner, registers storesListener with
 * SessionManager and starts an async load; otherwise the list is filled at once. onStart and
 * onStop add and remove the listener around the visible period, and populateStores builds the
 * adapter from SessionManager's locale entries and current newsstand id.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.HashMap;
import java.util.List;

public class InternationalStoresFragment extends Fragment {

	/**
	 * The header flag lives in the arguments bundle, so it survives recreation through the
	 * no-argument constructor.
	 */
	private static final String ARG_HIDE_HEADER = "hideHeader";

	Activity activity;
	ListView storeList;
	List<Newsstand> stores;
	StoreFlagAdapter storeAdapter;
	String currentStoreId;
	HashMap storesById = new HashMap();


	private final AdapterView.OnItemClickListener itemClickListener = new InternationalStoreItemClickListener(this);
	/**
	 * Registered with SessionManager while config is loading so the list can be filled once it
	 * arrives.
	 */
	ConfigListener storesListener = new StoreConfigListener(this);

	public InternationalStoresFragment() {
		super();
	}

	public InternationalStoresFragment(boolean hideTitle) {
		super();
		Bundle args = new Bundle();
		args.putBoolean(ARG_HIDE_HEADER, hideTitle);
		setArguments(args);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.international_stores_fragment, container, false);

		//hide title Back button and text
		if (getArguments() != null && getArguments().getBoolean(ARG_HIDE_HEADER)) {
			v.findViewById(R.id.settings_fragment_header).setVisibility(View.GONE);
		}

		return v;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		storeList = (ListView) activity.findViewById(R.id.international_stores_listview);

		boolean shouldLoadConfig = !SessionManager.getInstance().isConfigLoaded();

		//populate list
		if (shouldLoadConfig){

			//show spinner
			activity.findViewById(R.id.internation_stores_progress).setVisibility(View.VISIBLE);

			//add config listener & load
			SessionManager.getInstance().addConfigListener(storesListener);
			SessionManager.getInstance().loadConfigAsync();

		} else {

			populateStores();
		}
	}

	@Override public void onStart() {
		super.onStart();

		// Returns early when onActivityCreated has not run yet or the list already has its
		// adapter.
		if (activity == null || storeAdapter != null) {
			return;
		}

		// The config may have finished loading while the fragment was stopped and its listener
		// removed, so the spinner is hidden and the list filled here.
		if (SessionManager.getInstance().isConfigLoaded()) {
			activity.findViewById(R.id.internation_stores_progress).setVisibility(View.GONE);
			populateStores();
		} else {
			// Adds back the listener removed in onStop while loading is still pending.
			SessionManager.getInstance().addConfigListener(storesListener);
		}
	}

	/**
	 * The listener is removed on stop, so no callback reaches this fragment after it stops.
	 * It is added again on start while the config is still loading.
	 */
	@Override public void onStop() {
		super.onStop();

		//remove listener
		SessionManager.getInstance().removeConfigListener(storesListener);
	}

	final void populateStores() {

		//get locales
		stores = SessionManager.getLocaleEntries();

		// get current store
		currentStoreId = SessionManager.getInstance().getNewsstandId();
		// Defaults to 0 when no entry matches; for example an id absent from the list selects the
		// first store.
		int storeIndex=0;
		for (int i=0; i < stores.size(); i++) {
			if (stores.get(i).getId().equals(currentStoreId)) {
				storeIndex = i;
				break;
			}
		}

		// set adapter
		storeAdapter = new StoreFlagAdapter(activity, android.R.layout.simple_list_item_1, stores, storeIndex);
		storeList.setAdapter(storeAdapter);
		storeList.setOnItemClickListener(itemClickListener);

	}
}
