package com.calnovo.mobile.android.reader;

public final class AppConstants {
    /**
     * Set at class initialization, so App.getContext() must be ready before anything touches
     * AppConstants.
     */
    public static final String PACKAGE_NAME = App.getContext().getPackageName();

    /**
     * Folder of the app's files on external storage, named after the package as Android/data/ is.
     */
    public static final String APP_FOLDER_NAME = PACKAGE_NAME;
}
