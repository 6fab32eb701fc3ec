package com.calnovo.mobile.android.reader.view;

/**
 * Keeps one process-wide view mode in a static int: 1 is single, 2 is grid and 3 is default.
 */
public final class ViewState {

   /**
    * Starts at 3, and only the three setters below change it, so it only ever holds 1, 2 or 3.
    */
   private static int mode = 3;

   public static boolean isGrid() {
      return mode == 2;
   }

   public static boolean isSingle() {
      return mode == 1;
   }

   public static boolean isDefault() {
      return mode == 3;
   }

   public static void setGrid() {
      mode = 2;
   }

   public static void setSingle() {
      mode = 1;
   }

   public static void setDefault() {
      mode = 3;
   }

   /**
    * Library mode: the screen in front is one of the library's (see LibraryModeListener).
    */
   public static boolean isLibraryMode() {
      return ContextHolder.getInstance().getContext() instanceof LibraryModeListener;
   }
   
}
