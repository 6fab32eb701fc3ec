/*
 * Builds an in-memory cursor of the signed-in user's issues. buildIssueCursor checks the session,
 * then has loadIssues read every stored issue for the user's provider from LibraryDatabase into an
 * IssueLibrary. It copies only the NEW-visibility issues, sorted by date, into a six-column
 * MatrixCursor. Each method reads the current user from SessionManager on its own.
 */
package com.calnovo.mobile.android.reader.contentprovider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.library.IssueInfo;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.IssueVisibility;
import com.calnovo.mobile.android.reader.library.LibraryDatabase;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;

import java.util.ArrayList;

public final class IssueCursorFactory
{
	/**
	 * Build a cursor that contains the user's issues of the NEW visibility.
	 *
	 * @return Cursor of issues, or null if no user is signed in.
	 */
	final Cursor buildIssueCursor()
	{
		IssueLibrary library;

		Cursor results;
		UserCredentials user = SessionManager.getInstance().getCurrentUser();
		if (user == null)
		{
			results = null;
		}
		else
		{
			library = loadIssues();
			results = new MatrixCursor(new String[] { "pubId", "issueId", "pubTitle", "issueDate", "issueTitle", "issueThumbnailUrl" });
			// One row per entitlement, with values in the order of the columns declared just
			// above.
			for (Entitlement entitlement: (ArrayList<Entitlement>) library.sortByDate(IssueVisibility.NEW))
			{
				((MatrixCursor) results).addRow(new Object[] { entitlement.getPubId(), entitlement.getIssueId(),
						entitlement.getTitle(), entitlement.getDate(), entitlement.getProductId(), entitlement.getPublicationName() });
			}
		}

		return results;
	}


	/**
	 * Load the user's issues from the library database.
	 *
	 * @return Issue library, or null if no user is signed in.
	 */
	private IssueLibrary loadIssues()
	{
		IssueLibrary library = new IssueLibrary();

		UserCredentials user = SessionManager.getInstance().getCurrentUser();
		if (user == null)
		{
			library = null;
		}
		else
		{
			LibraryDatabase db = LibraryDatabase.getInstance(App.getContext());

			String provider = user.getProvider();
			Cursor cursor = null;
			try
			{
				db.open();
				cursor = db.getAllIssues(provider);
				// The do-while reads the current row before calling moveToNext, so it relies on
				// getAllIssues returning the cursor already on its first row; the getCount check
				// keeps an empty result from being read.
				if (cursor.getCount() > 0)
				{
					do
					{
						// Columns are read by fixed index, so this depends on the column order of
						// getAllIssues; the ints at 9 and 15 become booleans, any non-zero value
						// meaning true.
						IssueInfo info = new IssueInfo(cursor.getString(2), cursor.getString(5),
													   cursor.getString(6), cursor.getString(7), cursor.getString(8),
													   (cursor.getInt(9) != 0), (cursor.getInt(15) != 0));
						Entitlement entitlement = Entitlement.create(cursor.getString(0), cursor.getString(1), cursor.getString(3),
																	 cursor.getString(4), cursor.getLong(12), cursor.getInt(13),
																	 cursor.getInt(10), info);
						library.addIssue(entitlement);
						entitlement.setLastAccessTime(cursor.getLong(11));
					}
					while (cursor.moveToNext());
				}
				
				// The library's current index is set to the number of NEW issues stored for this
				// provider.
				library.setCurrentIndex(db.getNewIssueCount(provider));
				
				library.close();
				cursor.close();
			}
			catch (SQLException e)
			{
				getClass().getSimpleName();
			}
			catch (Exception e)
			{
				getClass().getSimpleName();
			}
			finally
			{
				// The cursor and the database are closed on every path, including failures.
				if (cursor != null)
				{
					cursor.close();
				}
				db.close();
			}
		}

		// If a query throws, the exception is swallowed and the library comes back holding
		// whatever issues were added before the failure.
		return library;
	}
}
