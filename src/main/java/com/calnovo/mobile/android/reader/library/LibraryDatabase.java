/*
 * Reference-counted singleton over the reader's SQLite library store, holding users, their
 * publications, issues per publication and per-issue view state. Callers pair open with close: the
 * first open fetches a writable database from the helper, and the close that drops the count to
 * zero shuts the helper. Every query method uses the database field, so each needs a prior open.
 * Publication rows carry UserID and get a UserPubID, and issue rows and all issue queries link
 * back through that UserPubID. Insert methods query for an existing row first, so repeat calls add
 * no duplicates.
 */
package com.calnovo.mobile.android.reader.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class LibraryDatabase {
    
    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * this object.
     */
    private static LibraryDatabase instance = null;
    
    private final LibraryDatabaseHelper helper;
    /**
     * Set by open when openCount goes from 0 to 1; null before the first open.
     */
    private SQLiteDatabase database;
    /**
     * Number of open calls not yet matched by close.
     */
    private int openCount;
    
    public static LibraryDatabase getInstance(Context context) {
    	
    	if(instance == null) {
    		instance = new LibraryDatabase(context);
    	}
    	
    	return instance;
    }

    private LibraryDatabase(Context context) {
        helper = new LibraryDatabaseHelper(this, context);
        openCount = 0;
    }

    /**
     * Nested opens share one connection: only the call that finds the count at 0 asks the helper
     * for a database, and later calls just raise the counter. A negative count, reached by closing
     * more often than opening, is reset to 0 first, so the next open reconnects.
     */
    public final synchronized LibraryDatabase open() {
    	
    	if(openCount < 0) {
    		openCount = 0;
    	}
    	
    	if(openCount == 0) {
    		// Through the helper, getWritableDatabase may create or upgrade the schema on first
    		// use.
    		database = helper.getWritableDatabase();
    	}
    	
    	openCount++;
        return this;
    }

    /**
     * Only the close that brings the count to exactly 0 closes the helper; earlier closes just
     * decrement.
     */
    public final synchronized void close() {
    	openCount--;
    	if(openCount == 0) {
    		helper.close();
    	}
    }

    // ===========================
    // ====== User Database ======
    // ===========================

    public final long addUser(String userId) {
        
    	// Inserts the user only when no row with this UserID exists. Returns the new row id, or -1
    	// when the user was already present or the insert fails.
    	long id = -1;
        
        String projection[] = {"EditLibMsg"};
        // This query only checks existence; the projected column is never read.
        Cursor c = database.query("Users", projection, "UserID = ?", new String[] {userId}, null, null, null);
        
        if(c.getCount() == 0) {
	    	
        	ContentValues values = new ContentValues();
	    	values.put("UserID", userId);
	    	
	        id = database.insert("Users", null, values);   
        }
        
        c.close();
        
        return id;
    }
    
    /**
     * Returns the UserPubID for this user and publication, inserting the row first when it is
     * missing; returns -1 only if that insert fails. After a successful insert the cursor is
     * reopened, so the id is read from the table's UserPubID column rather than from insert's row
     * id.
     */
    public final long addPublication(String pubId, String pubTitle, String type, String userId) {

    	long id = -1;
        
        String projection[] = {"UserPubID"};
        
        Cursor c = database.query("Lib_publications", projection, "UserID = ? AND PubID = ?", new String[] {userId, pubId}, null, null, null);
        
        if(c.getCount() == 0) {
	        
	        ContentValues values = new ContentValues();
	        values.put("PubID", pubId);
	        values.put("PubTitle", pubTitle);
	        values.put("Type", type);
	        values.put("UserID", userId);
	        
	        // insert returns -1 on failure; the method then returns -1 without reading an id.
	        Long idD = database.insert("Lib_publications", null, values);
	        
	        if(idD == -1) {
	            c.close();
	            return -1;
	        }
	        else {
	            c.close();
	            c = database.query("Lib_publications", projection, "UserID = ? AND PubID = ?", new String[] {userId, pubId}, null, null, null);
	        }
        }
        
        // By here the cursor holds at least the existing or newly inserted row; moveToFirst
        // positions it so getInt(0) reads UserPubID.
        c.moveToFirst();
        id = c.getInt(0);
        c.close();
        
        return id;
    }

    /**
     * Inserts an issue under the publication row userPubId unless that row already has the same
     * IssueID. Returns the new row id, -2 for an existing issue, or -1 when insert fails. New
     * issues start visible, with IsHidden 0.
     */
    public final long addIssue(String issueId, String issueTitle, String date, String thumbnailUrl, String entitlementId, String entitlementDate, int isNew, long userPubId, int IsHadIssue) {

    	long issueTableId = -1;
    	
        String projection[] = {"IsNew"};
        
        Cursor c = database.query("Lib_issues", projection, "UserPubID = ? AND IssueID = ?", new String[] {String.valueOf(userPubId), issueId}, null, null, null);
        
        // The duplicate check is per publication row: the same IssueID under another UserPubID
        // becomes a separate row.
        if(c.getCount() == 0) {
	        
        	c.close();
	        
	        ContentValues values = new ContentValues();
	        values.put("IssueID", issueId);
	        values.put("IssueTitle", issueTitle);
	        values.put("Date", date);
	        values.put("ThumbnailUrl", thumbnailUrl);
	        values.put("EntitlementId", entitlementId);
	        values.put("EntitlementDate", entitlementDate);
	        values.put("IsNew", isNew);
	        values.put("UserPubID", userPubId);
	        values.put("IsHidden", 0);
	        
	        issueTableId = database.insert("Lib_issues", null, values);   
        } else {
        	c.close();
        	issueTableId = -2;
        }
        
        return issueTableId;
    }

    public final void deleteUser(String userId) {
        // Issues are found through the user's publication rows, so they must be deleted before
        // Lib_publications; the user row goes last.
        database.delete("Lib_issues", "UserPubID IN (SELECT UserPubID FROM Lib_publications WHERE UserID = ?)", new String[] {userId});
        database.delete("Lib_publications", "UserID = ? ", new String[] {userId});
        database.delete("Users", "UserID = ? ", new String[] {userId});
        
    }

    /**
     * Deletes this user's issues whose EntitlementId is not in the list. The IN list is built as
     * quoted SQL literals because its length varies; for example, ids a and o'b give EntitlementId
     * NOT IN ('a', 'o''b').
     */
    public final void deleteIssuesNotIn(String userId, ArrayList<String> validEntitlements) {
        
        StringBuffer newArgs = new StringBuffer();
        
        // Quotes inside the ids are doubled so they stay inside their SQL literal.
        int n = validEntitlements.size();
        if(n > 0) {
	        	// The first item has no leading comma. String.valueOf turns a null element into
	        	// the text null.
	        	newArgs.append('\'').append(String.valueOf(validEntitlements.get(0)).replace("'", "''")).append('\'');
	        	for(int i = 1; i < n; i++){
	                    newArgs.append(", '").append(String.valueOf(validEntitlements.get(i)).replace("'", "''")).append('\'');
	                }
        }
        
        // The user id is still bound as a parameter; only the entitlement list is written into the
        // SQL text.
        String clause = "EntitlementId NOT IN (" + newArgs.toString() + ") AND UserPubID IN (SELECT UserPubID FROM Lib_publications WHERE UserID = ?)";
        
        database.delete("Lib_issues", clause, new String[] {userId});
    }

    //======================================VIEW STATE========================================

    public final long addViewState(String userId, String pubId, String issId, int page, int prevPage, float zoom, boolean isLandscape, double downloadedSize) {
    	
    	// Creates the view-state row for this user, publication and issue only when none exists.
    	// Returns the new row id, or -1 when a row is already there, so the caller can use
    	// updateViewState instead.
    	String projection[] = {"UserId", "PubId", "IssueId"};
        
        String USER = "UserId = ?";
        String PUB = "PubId = ?";
        String ISS = "IssueId = ?";
        
        Cursor c;
    	c = database.query("View_states", projection, USER + " AND " + PUB + " AND " + ISS, new String[] {userId, pubId, issId}, null, null, null);
    	
    	if(c.getCount() == 0) {
        	
    		c.close();
    		
    		ContentValues values = new ContentValues();
            
    		values.put("UserId", userId);
    		values.put("IssueId", issId);
    		values.put("PubId", pubId);
    		values.put("CurrentPage", page);
    		values.put("PreviousCurrentPage", prevPage);
    		values.put("ZoomLevel", zoom);
    		values.put("DownloadedSize", downloadedSize);
    		// Stored as 1 or 0, since SQLite has no boolean column type.
    		values.put("IsLandscape", isLandscape ? 1 : 0);
            
    		return database.insert("View_states", null, values);
    	}
    	else {
            c.close();
            return -1;
        }
    }

    /**
     * Overwrites page, previous page, zoom, orientation and size on an existing row. Returns false
     * when no row matched, leaving creation to addViewState.
     */
    public final boolean updateViewState(String userId, String pubId, String issId, int page, int prevPage, float zoom, boolean isLandscape, double downloadedSize) {
    	
        ContentValues values = new ContentValues();
        
        values.put("CurrentPage", page);
		values.put("PreviousCurrentPage", prevPage);
		values.put("ZoomLevel", zoom);
		values.put("DownloadedSize", downloadedSize);
    	values.put("IsLandscape", isLandscape ? 1 : 0);
        
    	return database.update("View_states", values, "UserId = ? AND PubId = ? AND IssueId = ?", new String[] {userId, pubId, issId}) > 0; 
        
    }

    public final void deleteViewState(String userId, String pubId, String issId) {
    	database.delete("View_states", "UserId = ? AND PubId = ? AND IssueId = ?", new String[] {userId, pubId, issId});
    }
    
    /**
     * Returns the cursor unpositioned; the caller must move it and close it. Columns come in
     * projection order, so index 0 is CurrentPage.
     */
    public final Cursor getViewState(String userId, String pubId, String issId) {
    	String projection[] = {"CurrentPage", "PreviousCurrentPage", "ZoomLevel", "DownloadedSize", "IsLandscape"};
    	
    	return database.query("View_states", projection, "UserId = ? AND PubId = ? AND IssueId = ?", new String[] {userId, pubId, issId}, null, null, null);
    	
    	
    } 

    /**
     * Like the next two setters, this keys the issue by IssueID within one publication row and
     * returns true only when at least one row was updated.
     */
    public final boolean setIssueNew(String issueId, long userPubId, int isNew) {

        ContentValues values = new ContentValues();
        values.put("IsNew", isNew);

        return database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?", new String[] {issueId, String.valueOf(userPubId)}) > 0;
    }

    public final boolean setIssueDownloaded(String issueId, long userPubId, int isDownloaded) {

        ContentValues values = new ContentValues();
        values.put("IsDownloaded", isDownloaded);

        return database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?", new String[] {String.valueOf(issueId), String.valueOf(userPubId)}) > 0;
    }
    
    public final boolean setIssueCoverDownloaded(String issueId, long userPubId, int isCoverDownloaded) {

        ContentValues values = new ContentValues();
        values.put("IsIssueCoverDownloaded", isCoverDownloaded);

        // Unlike the other setters, this returns false without touching the table when no
        // connection has been opened yet.
        return database != null && (database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?", new String[] {String.valueOf(issueId), String.valueOf(userPubId)}) > 0);
    }
    
    /**
     * Keys the issue by IssueID and EntitlementId instead of the publication row, so it updates
     * every matching row across publications.
     */
    public final boolean setIssueHidden(String issueId, String entitlementId, int isHidden) {

        ContentValues values = new ContentValues();
        values.put("IsHidden", isHidden);

        return database.update("Lib_issues", values, "IssueID = ? AND EntitlementId = ?", new String[] {issueId, entitlementId}) > 0;
    }

    /**
     * Looks up the UserPubID for this publication and user, then stores the package size and page
     * count on that issue. Returns whether an issue row changed.
     */
    public final boolean setIssuePackageInfo(String pubId, String issueId, String userId, long pkSize, int pageCount) {
        boolean result;
        
        String projection[] = {"UserPubID"};
        
        Cursor c = database.query("Lib_publications", projection, "PubID = ? AND UserID = ?", new String[] {pubId, userId}, null, null, null);

        if(c == null) {
            result = false;
        }
        else {
            // Requires an existing publication row for this user; the first match supplies the id.
            c.moveToFirst();
            long id = c.getInt(0);
            c.close();
            
            ContentValues values = new ContentValues();
	        
	        values.put("PackageSize", pkSize);
	        values.put("PageCount", pageCount);
            
            // The looked-up id is bound as a string, as the other setters bind UserPubID.
            result = database.update("Lib_issues", values, "IssueID = ? AND UserPubID = ?", new String[] {String.valueOf(issueId), String.valueOf(id)}) > 0;
        }

        return result;
    }

    //====================== Library Methods =======================

    public final Cursor getNewIssues(String userId) {

        // Returns every column of this user's issues whose cover is downloaded, joined with their
        // publication row. The cursor is returned unpositioned, and the caller must close it.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("*")
        .append(" FROM ").append("Lib_issues")
        .append(" LEFT JOIN ").append("Lib_publications")
        .append(" ON ") .append("Lib_issues") .append(".").append("UserPubID")
        .append(" = ").append("Lib_publications") .append(".").append("UserPubID")

        .append(" WHERE ").append("IsIssueCoverDownloaded")
        .append(" = 1 AND ").append("UserID")
        .append(" = ?");

        String[] selectionArgs = new String[] {userId};

        Cursor c = database.rawQuery(sql.toString(), selectionArgs);

        return c;
    }

    /**
     * Lists all of the user's issues, hidden ones included, with publication fields in a fixed
     * column order from PubID to IsHidden.
     */
    public final Cursor getAllIssues(String userId) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("PubID").append(", ")
        .append("PubTitle") .append(", ")
        .append("Type") .append(", ")
        .append("IssueID") .append(", ")
        .append("IssueTitle") .append(", ")
        .append("Date") .append(", ")
        .append("ThumbnailUrl") .append(", ")
        .append("EntitlementId") .append(", ")
        .append("EntitlementDate") .append(", ")
        .append("IsNew") .append(", ")
        .append("IsDownloaded") .append(", ")
        .append("Lib_issues") .append(".").append("UserPubID") .append(", ")
        .append("PackageSize") .append(", ")
        .append("PageCount") .append(", ")
        .append("IsIssueCoverDownloaded") .append(", ")
        .append("IsHidden")

        .append(" FROM ").append("Lib_issues")
        .append(" LEFT JOIN ").append("Lib_publications")
        .append(" ON ") .append("Lib_issues") .append(".").append("UserPubID")
        .append(" = ").append("Lib_publications") .append(".").append("UserPubID")

        .append(" WHERE ").append("UserID")
        .append(" = ?");

        String[] selectionArgs = new String[] {userId};

        Cursor c = database.rawQuery(sql.toString(), selectionArgs);

        if (c != null) {
          // The cursor is returned already on its first row; a caller that starts with moveToNext
          // would skip that row.
          c.moveToFirst();
            String msg = "Cursor c " + c.getCount() + " "
                    + c.toString();
            
        }

        return c;
    }

    /**
     * Lists one publication's issues for this user, hidden ones included, with the oldest Date
     * first and the same columns as getAllIssues. The inner JOIN drops issues that have no
     * matching publication row.
     */
    public final Cursor getPublicationIssues2(String userId, String pubId) {

        String msg = "getPublicationIssues( " + userId + ", " + pubId + ")";
        
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("PubID").append(", ")
        .append("PubTitle") .append(", ")
        .append("Type") .append(", ")
        .append("IssueID") .append(", ")
        .append("IssueTitle") .append(", ")
        .append("Date") .append(", ")
        .append("ThumbnailUrl") .append(", ")
        .append("EntitlementId") .append(", ")
        .append("EntitlementDate") .append(", ")
        .append("IsNew") .append(", ")
        .append("IsDownloaded") .append(", ")
        .append("Lib_issues") .append(".").append("UserPubID") .append(", ")
        .append("PackageSize") .append(", ")
        .append("PageCount") .append(", ")
        .append("IsIssueCoverDownloaded") .append(", ")
        .append("IsHidden")

        .append(" FROM ").append("Lib_issues")

        .append(" JOIN ").append("Lib_publications")
        .append(" ON ") .append("Lib_issues") .append(".").append("UserPubID")
        .append(" = ").append("Lib_publications") .append(".").append("UserPubID")

        .append(" WHERE ").append("Lib_publications") .append(".").append("UserID")
        .append(" = ?")
        .append(" AND ").append("Lib_publications") .append(".").append("PubID")
        .append(" = ?")
        .append(" ORDER BY ").append("Lib_issues").append(".").append("Date")
        .append(" ASC ");

        String[] selectionArgs = new String[] {userId, pubId};

        Cursor c = database.rawQuery(sql.toString(), selectionArgs);

        if (c != null) {
          c.moveToFirst();
            msg = "Cursor c " + c.getCount() + " "
                    + c.toString();
            
        }
        return c;
    }

    /**
     * Returns at most numIssues visible issues of one publication, newest Date first. numIssues is
     * written into the SQL text rather than bound; for example, 4 ends the query with LIMIT 4.
     */
    public final Cursor getBackIssueThumbs2(String userId, String pubId, int numIssues) {

        String msg = "getBackIssueThumbs( " + userId + ", " + pubId + ")";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("PubID").append(", ")
        .append("PubTitle") .append(", ")
        .append("Type") .append(", ")
        .append("IssueID") .append(", ")
        .append("IssueTitle") .append(", ")
        .append("Date") .append(", ")
        .append("ThumbnailUrl") .append(", ")
        .append("EntitlementId") .append(", ")
        .append("EntitlementDate") .append(", ")
        .append("IsNew") .append(", ")
        .append("IsDownloaded") .append(", ")
        .append("Lib_issues") .append(".").append("UserPubID") .append(", ")
        .append("PackageSize") .append(", ")
        .append("PageCount") .append(", ")
        .append("IsIssueCoverDownloaded") .append(", ")
        .append("IsHidden")

        .append(" FROM ").append("Lib_issues")

        .append(" JOIN ").append("Lib_publications")
        .append(" ON ") .append("Lib_issues") .append(".").append("UserPubID")
        .append(" = ").append("Lib_publications") .append(".").append("UserPubID")

        .append(" WHERE ").append("Lib_publications") .append(".").append("UserID")
        .append(" = ?")
        .append(" AND ").append("Lib_publications") .append(".").append("PubID")
        .append(" = ?")
        .append(" AND ").append("Lib_issues") .append(".").append("IsHidden")
        .append(" == 0 ")
        .append(" ORDER BY ").append("Date")
        .append(" DESC ")
        .append(" LIMIT ").append(numIssues);

        String[] selectionArgs = new String[] {userId, pubId};

        Cursor c = database.rawQuery(sql.toString(), selectionArgs);

        if (c != null) {
          c.moveToFirst();
            msg = "Cursor c " + c.getCount() + " "
                    + c.toString();
            
        }
        return c;
    }

    /**
     * Groups the user's visible issues by publication row and adds backIssueCount, the number of
     * visible issues in each group. The other columns of each group come from one of its rows, as
     * SQLite picks for bare columns in an aggregate query.
     */
    public final Cursor getBackIssueCounts(String userId) {

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append(" * ").append(", COUNT(*) AS backIssueCount ")

        .append(" FROM ").append("(")

        .append(" SELECT ").append("PubID").append(", ")
        .append("PubTitle") .append(", ")
        .append("Type") .append(", ")
        .append("IssueID") .append(", ")
        .append("IssueTitle") .append(", ")
        .append("Date") .append(", ")
        .append("ThumbnailUrl") .append(", ")
        .append("EntitlementId") .append(", ")
        .append("EntitlementDate") .append(", ")
        .append("IsNew") .append(", ")
        .append("IsDownloaded") .append(", ")
        .append("Lib_issues") .append(".").append("UserPubID") .append(", ")
        .append("PackageSize") .append(", ")
        .append("PageCount") .append(", ")
        .append("IsIssueCoverDownloaded") .append(", ")
        .append("IsHidden")

        .append(" FROM ").append("Lib_issues")

        .append(" JOIN ").append("Lib_publications")
        .append(" ON ") .append("Lib_issues") .append(".").append("UserPubID")
        .append(" = ").append("Lib_publications") .append(".").append("UserPubID")

        .append(" WHERE ").append("Lib_publications") .append(".").append("UserID")
        .append(" = ?")
        .append(" AND ").append("Lib_issues").append(".").append("IsHidden")
        .append(" == 0 ")
        .append(" ORDER BY ").append("Date")
        .append(" ASC ")

        .append(")")

        .append(" GROUP BY ").append("UserPubID");

        String selectionArgs[] = { userId };

        Cursor ret = database.rawQuery(sql.toString(), selectionArgs);

        // The cursor is returned on the first group row; the caller must close it.
        if (ret != null) {
          ret.moveToFirst();
        }
        return ret;
    }

    /**
     * Sums IsNew over all of the user's issues, so with flags of 0 or 1 the result is the count of
     * new issues. Returns -1 only if rawQuery returns null.
     */
    public final int getNewIssueCount(String userId) {

        int count = -1;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SUM(")
        .append("IsNew") .append(") AS cnt")
        .append(" FROM ").append("Lib_issues") 
        .append(" JOIN ").append("Lib_publications")
        .append(" ON ").append("Lib_issues") .append(".").append("UserPubID")
        .append(" = ").append("Lib_publications") .append(".").append("UserPubID")

        .append(" WHERE ").append("Lib_publications") .append(".").append("UserID")
        .append(" = ?");

        String selectionArgs[] = { userId };

        Cursor ret = database.rawQuery(sql.toString(), selectionArgs);

        if (ret != null) {
          ret.moveToFirst();
            // Reads the single aggregate row. The cursor is closed here because only the number
            // leaves this method.
            count = ret.getInt(0);
            ret.close();
        }

        return count;
    }
}
