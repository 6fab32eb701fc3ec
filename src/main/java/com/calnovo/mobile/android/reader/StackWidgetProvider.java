package com.calnovo.mobile.android.reader;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Provider that creates a stack widget using the remote view factory
 *
 */
public class StackWidgetProvider extends AppWidgetProvider {

	private static final String LOG_TAG = StackWidgetProvider.class.getSimpleName();
	
	/**
     * Items held by the widget
     */
    private ArrayList widgetList;
	
	/**
	 * Default constructor
	 */
	public StackWidgetProvider() {
		super();
		this.widgetList = new ArrayList();	
	}
	
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }	
	
/**
     * Updates the widgets, notifying a data change when the categories timestamp differs from the stored one
     * @param  context Current application context
     * @param appWidgetManager Current widget manager
     * @param appWidgetIds Current widget ids
     */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		// Compares the value held by ExploreWidgetFactory with the stored preference. Views are
		// refreshed only when the factory value is non-null and the two differ.
		String currentTimeStamp = ExploreWidgetFactory.getWidgetCategories();
		String newTimeStamp = App.loadSharedPreference("WidgetCategoriesLastUpdate", "");
		String.format ("onUpdate: new ts=%s, old ts=%s", newTimeStamp, currentTimeStamp);

		if(currentTimeStamp!=null && !newTimeStamp.equals(currentTimeStamp)) {
			
		/*
         * Now update all widgets
         */
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);
		}

		// The factory takes the stored value, so later updates skip the refresh until the
		// preference changes.
		ExploreWidgetFactory.setWidgetCategories(newTimeStamp);

			// Perform this loop procedure for each App Widget that belongs to this provider
			for (int i=0; i < appWidgetIds.length; i++) {
				
	            // Create an Intent for the widget's remote views service
	            Intent intent = new Intent(context, StackWidgetService.class);
	
	            // Add the app widget ID to the intent extras.
	            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
	            // Intent.filterEquals ignores extras. Putting the intent's own URI in its data
	            // keeps each widget id distinct, so the system does not share one
	            // RemoteViewsFactory across widgets.
	            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
	
	            // Get the layout for the App Widget and attach an on-click listener to the button
	            RemoteViews views;
	            
	            // Extra-large screens use the tablet layout. Otherwise the "small" category picks
	            // the small layout, and everything else gets the standard one.
	            if(!DeviceInfo.isXLargeScreen()){
					if(DeviceInfo.screenSizeCategory.equals("small"))
						views = new RemoteViews(context.getPackageName(), R.layout.stack_widget_main_small);
					else
						views = new RemoteViews(context.getPackageName(), R.layout.stack_widget_main);
				}else{
					views = new RemoteViews(context.getPackageName(), R.layout.stack_widget_main_tablet);
				}
	            
	            // Adds the intent that holds the latest widget data to ensure that a new RemoteViewsFactory is created
	            views.setRemoteAdapter(appWidgetIds[i], R.id.stack_view, intent);
	
	            // The empty view is displayed when the collection has no items. 
	            // It should be in the same layout used to instantiate the RemoteViews object above.
	            views.setEmptyView(R.id.stack_view, R.id.empty_view);

	            // Tiles that set a fill-in intent are sent through this template: the fill-in
	            // supplies the action, flags and extras of the tile's screen.
	            views.setPendingIntentTemplate(R.id.stack_view, PendingIntent.getActivity(App.getContext(), 0, new Intent(), 0));
	            
	            String packageName = "";
				// Tries the two package names in order. If neither is installed, packageName stays
				// empty.
				try {
					packageName = App.getContext().getPackageManager().getApplicationInfo("com.calnovo.mobile.android.reader", 0).packageName;
				} catch (PackageManager.NameNotFoundException e2) {
					try {
						packageName = App.getContext().getPackageManager().getApplicationInfo("com.calnovo.samsung.android", 0).packageName;
					} catch (PackageManager.NameNotFoundException e3) {
						getClass().getName();
					}
				}
				
				Intent intentClick = new Intent();
				
				intentClick.setClassName(packageName, packageName+".view.SplashScreenActivity");
	            
	            // Request code and flags are 0 for every widget, so all widgets resolve to the
	            // same PendingIntent.
	            views.setOnClickPendingIntent(R.id.empty_view, PendingIntent.getActivity(App.getContext(), 0, intentClick, 0));
	
	            // Push the updated views to this App Widget
	            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
			} 
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
   
}
