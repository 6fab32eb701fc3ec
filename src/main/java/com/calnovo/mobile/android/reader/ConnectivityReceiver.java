/*
 * Watches connectivity broadcasts and keeps the last known state in
 * ExploreWidgetFactory.networkState, 0 for offline and 1 for online. Widgets are asked to update
 * only when that state changes. For example, state 1 followed by a disconnect broadcasts once and
 * stores 0, and a second disconnect does nothing. A connected broadcast without network info
 * changes nothing.
 */
package com.calnovo.mobile.android.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnovo.mobile.android.reader.session.SessionManager;

final class ConnectivityReceiver extends BroadcastReceiver {
	final ExploreWidgetFactory owner;

	ConnectivityReceiver(final ExploreWidgetFactory owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean noConnectivity =
              intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
      if (noConnectivity) {
		  if(ExploreWidgetFactory.networkState != 0){
			  SessionManager.broadcastWidgetUpdate();
			  ExploreWidgetFactory.networkState = 0;
		  }
          } else {
		  NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		  if(info != null){
			  if(ExploreWidgetFactory.networkState != 1){
				  SessionManager.broadcastWidgetUpdate();
				  ExploreWidgetFactory.networkState = 1;
			  }
		  }
	  }
	}

	/**
	 * Filter for the connectivity action, used to register this receiver.
	 */
	public static IntentFilter createConnectivityFilter() {
		return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}
}
