package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;

import java.util.ArrayList;

/**
 * Opens the product list when clicked, if a connection is available.
 *
 */
final class ShopBuyCategoryClickListener implements View.OnClickListener {

	// owner activity
	final ShopBuyPageActivity activity;
	
	
	/**
	 * Constructs the category click listener.
	 * @param activity owner activity
	 */
	ShopBuyCategoryClickListener(final ShopBuyPageActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * When offline, only the offline message shows and nothing opens.
	 */
	@Override
	public final void onClick(final View view) {
	    if (activity.checkHasConnectionOrShowOfflineMessage()) {
	        final ArrayList<Integer> selectedList = new ArrayList<Integer>();
	        // The selection holds one fixed id, passed along with the shop items and product
	        // title.
	        selectedList.add(R.layout.buy_page_issues_header);
	        final Intent myIntent = ActivityIntents.createShopGenericIssueListIntent(
	                activity.shopItems, 
	                selectedList, 
	                activity.productTitle, 
	                false);
	        activity.startActivity(myIntent);
	    }
	}

}
