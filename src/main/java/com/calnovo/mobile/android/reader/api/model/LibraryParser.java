/*
 * Writes a user's library document straight into a LibraryDatabase rather than building a model.
 * The library start tag opens the database and registers the user, and each publication end tag
 * inserts a publication. Each libraryIssue end tag inserts an issue under the most recently
 * inserted publication. handleText only keeps the latest text for each field, and the end-tag
 * handlers read it. The library end tag removes the user's issues missing from the collected id
 * list, closes the database and turns any recorded error into the response status.
 */
package com.calnovo.mobile.android.reader.api.model;

import android.util.Log;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.library.LibraryDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;

public final class LibraryParser extends ServiceResponseParser {

  private boolean inLibrary = false,
      inLibraryPublication = false,
      inPublication = false,
      inPubId = false,
      inDisplayName = false,
      inLibraryIssue = false,
      inIssue = false,
      inIssueId = false,
      inTitle = false,
      inIssueDate = false,
      inYear = false,
      inMonth = false,
      inDay = false,
      inThumbnailUrl = false,
      inIsNew = false,
      inEntitlementId = false,
      inEntitlementDate = false;

  /**
   * Values captured from text and read at end tags. They are not reset between publications or
   * issues, so an issue lacking one of these elements reuses the value from the previous one.
   */
  private String pubId = "", issueId;

  /**
   * Row id returned by the last addPublication; -1 marks a failed insert and makes the following
   * issues skip their insert.
   */
  private long publicationId = 0;
  private String publicationName = null,
      issueTitle = null,
      issueDate = null,
      thumbnailUrl = null,
      entitlementDate = null,
      entitlementId = null;
  private int isNew = 0;

  private LibraryDatabase library = null;
  private String userId = null;
  private String libraryError = null;

  /**
   * Ids of every issue seen, passed to deleteIssuesNotIn when the library element closes.
   */
  private ArrayList issueIds;

  public LibraryParser(String user, LibraryDatabase source) {

    super();
    library = source;
    userId = user;
    issueIds = new ArrayList();
    // The status starts as an error message and is replaced only when the library end tag is
    // reached, so a parse that stops early reports failure.
    getLibraryResponse().setLibraryStatus("Library response error!");
  }

  @Override
  public final ErrorInfo getErrorInfo() {

    return getLibraryResponse();
  }

  @Override
  public final ServiceResponse getResponse() {

    return getLibraryResponse();
  }

  /**
   * This method is called when an element is parsed. The name of the XML
   * element is passed in, along with any attribute information for that
   * element, and a flag indicating if this callback is from an opening or a
   * closing XML element.
   */

  @Override
  protected final synchronized void handleElement(String element, Attributes attributes,
      boolean start) {

    super.handleElement(element, attributes, start);

    if (element.equals("library")) {
      inLibrary = start;
      if (inLibrary) {
        // The database is opened at the library start tag and closed at its end, after which the
        // parser's reference is cleared; one parser therefore serves one library element.
        library.open();
        library.addUser(userId);
      } else {
        library.deleteIssuesNotIn(userId, issueIds);
        library.close();
        library = null;
        getLibraryResponse().setLibraryStatus(libraryError == null ? "Library updated!" : libraryError);
      }
    } else if (element.equals("libraryPublication")) {
      inLibraryPublication = start;
    } else if (element.equals("pubId")) {
      inPubId = start;
    } else if (element.equals("displayName")) {
      inDisplayName = start;
    } else if (element.equals("publication")) {
      inPublication = start;
      if (!inPublication) {
        // The publication is inserted at its end tag using the pubId and displayName text read
        // inside it. A -1 result records an error message, and any later error replaces it.
        publicationId = library.addPublication(pubId, publicationName, "Magazine", userId);
        if (publicationId == -1) {
          String err = "Unable to insert publication " + pubId;
          libraryError = err;
        }
      }
    } else if (element.equals("libraryIssue")) {
      inLibraryIssue = start;
      if (!inLibraryIssue) { //libraryIssue is ended

        java.util.Date date = null;
        try {
          // issueDate must match yyyy-MM-dd'T'HH:mm:ss; on a ParseException the current time is
          // used instead. java.sql.Date.toString then keeps only the yyyy-MM-dd part.
          date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(issueDate);
        } catch (ParseException e) {
          Log.wtf("Library Response", "WTF!!!! ***** Can't parse " + issueDate
              + " by format 'yyyy-MM-dd'T'HH:mm:ss *****");
          e.printStackTrace();
          date = new java.util.Date();
        }
        String d = new java.sql.Date(date.getTime()).toString();
        // No insert is attempted when the publication insert failed; in either case a -1 result
        // records an error for this issue.
        long insertResult = publicationId == -1 ? -1 : library.addIssue(issueId, // id,
            issueTitle, // title,
            d, // issueDate,
            thumbnailUrl, // thumbUrl,
            entitlementId, // entitlementId,
            entitlementDate, // entitlementDate,
            isNew, // isNew
            publicationId, // publication ID
            0);
        if (insertResult == -1) {
          String err = "Unable to insert issue " + issueId;
          libraryError = err;
        }
        // The entitlement id is collected whether or not the insert succeeded. A -2 result leads
        // to setIssueNew with the issue id, publication id and new flag.
        issueIds.add(entitlementId);
        if (insertResult == -2)
          library.setIssueNew(issueId, publicationId, isNew);
      }
    } else if (element.equals("issue")) {
      inIssue = start;
    } else if (element.equals("issueId")) {
      inIssueId = start;
    } else if (element.equals("title")) {
      inTitle = start;
    } else if (element.equals("issueDate")) {
      inIssueDate = start;
    } else if (element.equals("year")) {
      inYear = start;
    } else if (element.equals("month")) {
      inMonth = start;
    } else if (element.equals("day")) {
      inDay = start;
    } else if (element.equals("thumbnailUrl")) {
      inThumbnailUrl = start;
    } else if (element.equals("entitlementId")) {
      inEntitlementId = start;
    } else if (element.equals("entitlementDate")) {
      inEntitlementDate = start;
    } else if (element.equals("isNew")) {
      inIsNew = start;
    }
  }

  /**
   * This method is called when text is parsed within an XML element.
   */

  @Override
  protected final void handleText(String text) {

    super.handleText(text);

    // Thumbnail text counts only inside an issue. The branches are exclusive and checked in this
    // order, so text under several open flags goes to the first match.
    if (inIssue && inThumbnailUrl) {
      thumbnailUrl = text;
    } else if (inPubId) {
      pubId = text;
    } else if (inDisplayName) {
      publicationName = text;
    } else if (inIssueId) {
      issueId = text;
    } else if (inTitle) {
      issueTitle = text;
    } else if (inIssueDate) {
      issueDate = text;
    } else if (inYear || inMonth || inDay) {
      // we don't need them though
    } else if (inEntitlementDate) {
      entitlementDate = text;
    } else if (inEntitlementId) {
      entitlementId = text;
    } else if (inIsNew) {
      // Both "true" and "1" give 1, and any other text gives 0. For example, "1" first yields 0
      // from the comparison with "true", and the second line then raises it to 1.
      isNew = text.equals("true") ? 1 : 0;
      isNew = text.equals("1")? 1 : isNew;
    }
  }

  private LibraryResponse getLibraryResponse() {

    // The inherited response is created lazily, so the constructor's status and the end-of-library
    // status land on the same object.
    if (response == null) {
      response = new LibraryResponse();
    }

    return (LibraryResponse)response;
  }
}
