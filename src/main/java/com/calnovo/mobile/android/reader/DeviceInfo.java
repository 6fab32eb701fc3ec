package com.calnovo.mobile.android.reader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.calnovo.mobile.android.reader.navigation.Navigator;

import java.util.Locale;
import java.util.UUID;

/**
 * Contains device information set during application's startup, both retrieved from Android OS and computed.
 * All methods are public and static so there is no need to initialize an instance.
 *
 */
public class DeviceInfo {
	/**
	 * ID of the current device, computed based on Android ID.
	 */
	private static String deviceId;
	/**
	 * Name of the current device, taken from Build.DEVICE.
	 */
	private static String deviceName;
	/**
	 * String used to identify the platform.
	 */
	private static String platformDescription;
	/**
	 * Resolution of the current device, as a string using format: pixelsWidthxpixelsHeight
	 */
	private static String screenResolution;
	/**
	 * Layout of the current device, needed for identifying the platform.
	 * See {@link android.content.res.Configuration#screenLayout} constants for detailed description.
	 */
	private static int screenLayout;
	/**
	 * Amount of RAM of the application's Java VM (in megabytes)
	 */
	private static int heapSize;
	/**
	 * Minimum amount of RAM of the application's Java VM (in megabytes)
	 */
	private static int minHeapMb;
	
	/**
	 * Stores the device resolution X in pixels
	 */
	private static int screenWidth;
	/**
	 * Stores the device resolution Y in pixels
	 */
	private static int screenHeight;
	/**
	 * Diagonal screen size of the current device, in inches
	 */
	private static float screenSizeInches;
	 /**
	 * Provide a screen size category to the device based on its screen size in inches
	 */
	public static String screenSizeCategory = ""; 
	/**
	 * Device profile sent with the configuration request: the screen size category.
	 */
	public static String applicationProfile = "";
	
	private static float density = 0.0f;
	

	private static DisplayMetrics displayMetrics;
	

	/**
	 * Locale of the application: the one stored in shared preferences,
	 * or the device default if none is stored.
	 */
	public static String locale;
	
	
	/**
	 * Shared preference key that getLocale() reads and updateFromConfig() writes.
	 */
	public static String localeKey = "current_locale";
	
	
	
	/**
	 * Performs retrieval of all information from Android OS and the needed computations.
	 */
	static {
		//Initializes deviceId & deviceName using Android ID
		Context context = App.getContext();
		// Runs once, on first use of DeviceInfo, so App.getContext() must already return a context
		// by then. A null ANDROID_ID is turned into an empty string so a UUID can still be built,
		// and every such device then gets the same deviceId.
		String temp = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		if (temp == null) {
			temp = "";
		}
		// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the same
		// deviceId. getBytes() uses the platform default charset.
		DeviceInfo.deviceId = UUID.nameUUIDFromBytes(temp.getBytes()).toString();
		DeviceInfo.deviceName = Build.DEVICE;
		
		//Calculates the platform description using Android OS info
		DeviceInfo.platformDescription = Build.MODEL + " - " + Build.VERSION.RELEASE;
		
		//Retrieves screen size and resolution info from Android OS
		DeviceInfo.screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
	
		displayMetrics = new DisplayMetrics();

		
		display.getMetrics(displayMetrics);
		
		// Puts the longer side first in either orientation, as long as Navigator.isLandscape()
		// matches the display's rotation. For example, a 720x1280 portrait display gives
		// "1280x720".
		if (Navigator.isLandscape()) { 
			DeviceInfo.screenResolution = display.getWidth() + "x" + display.getHeight();
		}else{
			DeviceInfo.screenResolution = display.getHeight()+ "x" + display.getWidth();
		}
		
		
		// Swaps the same way as above, but uses the Configuration orientation rather than
		// Navigator, so l() and screenHeight() always report landscape width and height.
		if (Configuration.ORIENTATION_LANDSCAPE ==  context.getResources().getConfiguration().orientation) {
			DeviceInfo.screenWidth = displayMetrics.widthPixels;
			DeviceInfo.screenHeight = displayMetrics.heightPixels;
		} else {
			DeviceInfo.screenWidth = displayMetrics.heightPixels;
			DeviceInfo.screenHeight = displayMetrics.widthPixels;
		}
		
		//Retrieves heapSize
		DeviceInfo.heapSize = (int) (Runtime.getRuntime().maxMemory() / (long)1024 / (long)1024);

		//Get the screen scale of screen density
		DeviceInfo.density = App.getContext().getApplicationContext().getResources().getDisplayMetrics().density;
		
		float widthInInches = (float) displayMetrics.widthPixels / displayMetrics.xdpi;

		float heightInInches = (float) displayMetrics.heightPixels / displayMetrics.ydpi;

		DeviceInfo.screenSizeInches = (float) Math.sqrt(Math.pow(widthInInches, 2) + Math.pow( heightInInches, 2));				
		// Bands are (0, 4.5) small, [4.5, 7) medium and 7 or more large. A zero or NaN diagonal
		// matches none of them, so screenSizeCategory stays "".
		if((DeviceInfo.screenSizeInches < 4.5f) && ( DeviceInfo.screenSizeInches > 0.0f ) ) {
			DeviceInfo.screenSizeCategory = "small";
		} else if (DeviceInfo.screenSizeInches >= 4.5f  && DeviceInfo.screenSizeInches < 7.f){
			DeviceInfo.screenSizeCategory = "medium";
		} else if ( DeviceInfo.screenSizeInches >= 7.f ){
			DeviceInfo.screenSizeCategory ="large";
		}	
		
		
		DeviceInfo.applicationProfile = DeviceInfo.screenSizeCategory;

		//Retrieves the minimum needed VM memory from config files
		DeviceInfo.minHeapMb = context.getResources().getInteger(R.integer.min_heap_mb);
	}
	
	/**
	 * Get the device resolution X in pixels for the device size and orientation
	 * @return	X resolution of the device in pixels
	 */
	public static int l() {
		// Landscape width, as set in the static block.
		return DeviceInfo.screenWidth;
	}
	/**
	 * Get the device resolution Y in pixels for the device size and orientation
	 * @return	Y resolution of the device in pixels
	 */	
	public static int screenHeight() {
		return DeviceInfo.screenHeight;
	}	
	/**
	 * Retrieves application's versionCode as specified in its AndroidManifest.xml file
	 * @return The versionCode of the application running on the current device.
	 */
	public static int getVersionCode() {
		// Stays 0 if the package cannot be found.
		int versionCode = 0;
		try {
			versionCode = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	/**
	 * @return True if screen size is normal, false otherwise
	 */
	public static boolean isNormalScreen() {
		// screenLayout holds one size bucket, so at most one of isNormalScreen(), isLargeScreen() and isXLargeScreen() returns true.
		return ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
	}
	
	/**
	 * @return True if screen size is small, false otherwise
	 */
	public static boolean isSmallScreen() {
		return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	/**
	 * @return True on a large or extra large screen
	 */
	public static boolean isTablet() {
		return isLargeScreen() || isXLargeScreen();
	}

	/**
	 * @return True where the library shows its issues as a grid rather than a list
	 */
	public static boolean isGridLayoutPreferred() {
		return isTablet();
	}

	/**
	 * @return True if screen size is large, false otherwise
	 */	
	public static boolean isLargeScreen() {
		return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;		
	}
	
	/**
	 * @return True if screen size is extra large, false otherwise
	 */
	public static boolean isXLargeScreen() {
		return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;		
	}

	/**
	 * @return True where a click PendingIntent set on a widget collection item fires: the platform
	 * ignores it from Jelly Bean on for apps that target Jelly Bean or later.
	 */
	public static boolean supportsPendingIntentClicks() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
				|| App.getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.JELLY_BEAN;
	}
	
	
	
	/**
	 * Returns the deviceId.
	 * @return deviceId The ID of the current device.
	 */
	public static String getDeviceId() {
		return DeviceInfo.deviceId;
	}
	
	/**
	 * Returns the deviceName.
	 * @return deviceName The name of the current device.
	 */
	public static String getDeviceName() {
		return DeviceInfo.deviceName;
	}

	/**
	 * Returns the platformDescription.
	 * @return platformDescription The platform description.
	 */
	public static String getPlatformDescription() {
		return DeviceInfo.platformDescription;
	}

	/**
	 * Returns the screenResolution.
	 * @return screenResolution Resolution of the current device's screen.
	 */
	public static String getScreenResolution() {
		return DeviceInfo.screenResolution;
	}

	public static String getScreenSizeCategory() {
		return DeviceInfo.screenSizeCategory;
	}

	/**
	 * Returns the screenLayout.
	 * Layout of the current device, needed for identifying the platform,
	 * See {@link android.content.res.Configuration#screenLayout} constants for detailed description.
	 * @return screenLayout Current device's screen layout size.
	 */
	public static int getScreenLayout() {
		return DeviceInfo.screenLayout;
	}
	
	/**
	 * Returns the heapSize.
	 * Amount of RAM of the application's Java VM (in megabytes)
	 * @return heapSize The amount of RAM available.
	 */
	public static int getHeapSize() {
		return DeviceInfo.heapSize;
	}
	
	/**
	 * Gets the telephone SIM card operator name.
	 * @return The telephone SIM card operator name, or null if it may not be read.
	 */
	public static String getSimCarrier() {
		// A SecurityException is caught and null is returned instead.
		TelephonyManager manager  = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String ret =null;
		try {
			ret = manager.getSimOperatorName();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Gets the telephone network operator name.
	 * @return The telephone network operator name.
	 */
	public static String getNetworkCarrier() {
		TelephonyManager manager  = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike getSimCarrier(), no exception is caught here.
		return manager.getNetworkOperatorName();
	}
	
	
	
	/**
	 * @return the locale
	 */
	public static String getLocale() {
		//From shared preferences
		if (App.loadSharedPreference(localeKey, "").equals(""))
			DeviceInfo.locale = Locale.getDefault().toString();
		else
			DeviceInfo.locale =  App.loadSharedPreference(localeKey, "");
		// A stored empty string counts as unset, so the device default Locale.toString() is used
		// instead. The static locale field is overwritten on every call.
		return DeviceInfo.locale;
	}
	
	public static void updateFromConfig(){
		// Pins the current default locale. After this, getLocale() returns the stored value even if the
		// device locale later changes.
		App.cacheSharedPreference(DeviceInfo.localeKey, Locale.getDefault().toString());
	}

	/**
	 * Returns the data described in this class in a String used to identify the device.
	 */
	@Override
	public String toString() {
		// Instance method, but it reads only static fields. ScreenSize is the masked screenLayout
		// int, not screenSizeCategory.
		String deviceIdStr = "DeviceId=" + DeviceInfo.deviceId;
		String deviceNameStr = " DeviceName=" + DeviceInfo.deviceName;
		String heapSizeStr = " HeapSize=" + DeviceInfo.heapSize;
		String platformDescriptionStr = " PlatformDescription=" + DeviceInfo.platformDescription;
		String screenResolutionStr = " ScreenResolution=" + DeviceInfo.screenResolution;
		String screenSizeStr = " ScreenSize=" + DeviceInfo.screenLayout;
		String result = deviceIdStr + deviceNameStr + heapSizeStr
						+ platformDescriptionStr + screenResolutionStr + screenSizeStr;
		return result;
	}
	
	/**
	 * Method responsible for validating the existence of minimum hardware requirements.
	 * @param localizedOutdated Localized format string of the warning shown to the user
	 * about outdated hardware.
	 * @return Null if the hardware has enough memory, otherwise the string containing warning 
	 * to be shown.
	 */
	public static String a(String localizedOutdated) {
		
		String shouldIgnoreMinimumRequirements = "App.shouldIgnoreMinimumRequirements(): "+App.isSettingsAppInstalled() ;  
		String deviceOutdatedString = null;	
		
		String memoryCriteria;
		// When isSettingsAppInstalled() is true, the heap check is skipped and null is returned.
		if (App.isSettingsAppInstalled()){
			memoryCriteria = shouldIgnoreMinimumRequirements;
		}else if ( DeviceInfo.heapSize < DeviceInfo.minHeapMb) {
			// localizedOutdated must take one %d argument, which is filled with the heap size in
			// MB.
			deviceOutdatedString = String.format(localizedOutdated, DeviceInfo.heapSize);
			memoryCriteria = String.format("meetsMinimumCriteria - VM heap memory too low: available = %d < %dMB", 
												DeviceInfo.heapSize, DeviceInfo.minHeapMb);
		}
		else {
			memoryCriteria =String.format("meetsMinimumCriteria - allowing device with  %dMB VM heap", DeviceInfo.heapSize);  
		}
		return deviceOutdatedString;
	}
	
	/**
	 * Check Network Connection
	 * @return True if there is an active, connected network, false otherwise
	 */
	public static boolean hasConnection(){
		ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    // No active network gives null, which counts as not connected.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    else {
	        return false;
	    }
	}
	
	
	
}
