// Stand-in for the Calnenix analytics library's Application base class (analytics service, not
// rebuilt): a plain android.app.Application, the base class of the app's App.
package com.calnenix.mobile.android;

import android.app.Application;

public class CalnenixApplication extends Application {
}
