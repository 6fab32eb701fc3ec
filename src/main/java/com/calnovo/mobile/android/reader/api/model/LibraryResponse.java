/*
 * Result of a library update, adding a status message that LibraryParser sets; toString prints the
 * inherited code, message and details together with that status.
 */
package com.calnovo.mobile.android.reader.api.model;

public final class LibraryResponse extends ServiceResponse {

   private String libraryStatus = null;

   final void setLibraryStatus(String value) {

      libraryStatus = value;
   }

   @Override
   public final  String  toString() {

      return "AuthenticateResponse(status = " + getCode()
      + ", errorCode = " + getMessage()
      + ", errorMessage = " + getDetails()
      + ", libraryStatus = " + libraryStatus + ")";
   }
}
