package com.calnovo.mobile.android.reader.view.dialogs;

/**
 * Enum class denoting different Tooltip types, and their preference keys.
 */
public enum TooltipType {
	NO_TEXT_TIP("no-text-tip"),
	READ_TIPS("read-tips"),
	/**
	 * These strings are stored as preference keys; renaming one resets that tooltip's saved state.
	 */
	CONNECTION_TIP("conection-tip"),
	PAGE_TIP("page-tip"), WIRELESS_SETTINGS_TIP("wireless-setting-tip");

    /**
     * Contains the preference name that would be used by a particular userless
     * tooltip.
     */
    String prefKey;

    /**
     * Whether or not to attach the user ID to prefKey.
     */
    boolean localized;

    /**
     * Constructor.
     *
     * @param key The preference name to be used by a particular tooltip type.
     */

    TooltipType(final String key) {
        this(key, true);
    }

    /**
     * Constructor.
     *
     * @param key       The preference name to be used by the tooltip.
     * @param userFree1 Ignored; the user ID is always attached.
     */
    TooltipType(final String key, final boolean userFree1) {
        prefKey = key;
        // localized is always true whatever the second argument, so every key gets the user ID
        // while a user is signed in.
        localized = true;
    }

}
