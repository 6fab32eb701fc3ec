package com.calnovo.mobile.android.reader.view;

import android.util.Pair;
import android.view.View;

import com.calnovo.mobile.android.reader.analytics.AnalyticsEvents;
import com.calnovo.mobile.android.reader.util.AuthUtil;

/**
 * Buy button click listener.
 */
final class ShopBuyClickListener implements View.OnClickListener {
	
	// owner activity
	final ShopBuyPageActivity activity;
	
	
	/**
	 * Constructs a buy button click listener.
	 * @param activity owner activity
	 */
	ShopBuyClickListener(final ShopBuyPageActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(final View view) {
		
		// stop when the check does not allow the purchase
		if (AuthUtil.requiresLogin(activity)) {
			return;
		}
		
	    // The view's tag must be a String pair; first and second go to startPayment.
	    final Pair<String, String> data =
	        (Pair<String, String>) view.getTag();
	    
	    // Marked as a single issue purchase before tracking and payment start.
	    activity.isSingleIssue = true;
	    
	    // The category and marketing extras are null when the intent lacks them.
	    AnalyticsEvents.trackSinglePurchase(activity.productId,
	    		activity.skuId,
	    		activity.getIntent().getStringExtra(
	    			"shop_category_id"),
	    		activity.getIntent().getStringExtra(
	    			"marketing_asset"),
	            activity.singleIssuePrice);
	    activity.startPayment(data.first, 
	            data.second, 
	            true);
	}
	
}
