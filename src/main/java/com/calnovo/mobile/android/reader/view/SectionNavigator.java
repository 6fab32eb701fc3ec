package com.calnovo.mobile.android.reader.view;

/**
 * Remembers which section (explore, library or shop) the user is in, so that Home and the
 * locale check return to it.
 */
public final class SectionNavigator {
    private static final int SECTION_EXPLORE = 0;
    private static final int SECTION_LIBRARY = 1;
    private static final int SECTION_SHOP = 2;

    private static int section = SECTION_EXPLORE;

    private SectionNavigator() {
    }

    public static void setInExploreSection() {
        section = SECTION_EXPLORE;
    }

    public static void setInLibrarySection() {
        section = SECTION_LIBRARY;
    }

    public static void setInShopSection() {
        section = SECTION_SHOP;
    }

    public static boolean isInExploreSection() {
        return section == SECTION_EXPLORE;
    }

    public static boolean isInLibrarySection() {
        return section == SECTION_LIBRARY;
    }
}
