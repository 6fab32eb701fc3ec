/*
 * Defines the schema of the library SQLite database and brings older schemas up to date.
 * SQLiteOpenHelper calls onCreate when the database file does not yet exist, and onUpgrade when
 * the stored version is below the one passed to the constructor. Users link to publications, and
 * publications link to issues, through foreign keys, while View_states keeps per-issue reading
 * state keyed by user, publication and issue ids.
 */
package com.calnovo.mobile.android.reader.library;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Specialization of SQLiteOpenHelper which manages creation and versioning
 * of the library database.
 * 
 */
final class LibraryDatabaseHelper extends SQLiteOpenHelper {
    final LibraryDatabase owner;

    /**
     * Class constructor
     * 
     * @param database
     *            The library database owning this helper
     * @param context
     *            The application context
     */
    public LibraryDatabaseHelper(LibraryDatabase database, Context context) {
        // The file is named libraries.db and uses the default cursor factory; version 6 is the
        // schema that onCreate builds, and raising this number makes the platform call onUpgrade
        // on existing databases.
        super(context, "libraries.db", null, 6);
        this.owner = database;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // Create the "Users" table
            StringBuilder sBuild = new StringBuilder();
            // Each table's SQL is built as a single statement and run by execSQL, which executes
            // one statement and returns no rows.
            sBuild.append("CREATE TABLE ").append("Users").append(" (");
            sBuild.append("UserID")
                    .append(" STRING PRIMARY KEY, ")
                    .append("EditLibMsg")
                    .append(" INTEGER NOT NULL DEFAULT (1));");
            db.execSQL(sBuild.toString());

            // Create the "Lib_publications" table
            sBuild = new StringBuilder();
            sBuild.append("CREATE TABLE ").append("Lib_publications").append(" (");
            // UserPubID auto-increments here, and Lib_issues rows refer back to it through their
            // own UserPubID foreign key.
            sBuild.append("UserPubID")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append("PubID")
                    .append(" TEXT NOT NULL, ")
                    .append("PubTitle")
                    .append(" TEXT NOT NULL, ")
                    .append("Type")
                    .append(" TEXT NOT NULL, ")
                    .append("UserID")
                    .append(" INTEGER NOT NULL, ")
                    .append("FOREIGN KEY(")
                    .append("UserID")
                    .append(") REFERENCES ")
                    .append("Users")
                    .append("(")
                    .append("UserID")
                    .append(")")
                    .append(");");
            db.execSQL(sBuild.toString());

            // Create the "Lib_issues" table
            sBuild = new StringBuilder();
            sBuild.append("CREATE TABLE ").append("Lib_issues").append(" (");
            // Columns with a DEFAULT clause (PackageSize, PageCount, IsDownloaded,
            // IsIssueCoverDownloaded, IsHidden) may be left out of an insert; every other NOT NULL
            // column must be supplied.
            sBuild.append("IssueID")
                    .append(" TEXT NOT NULL, ")
                    .append("IssueTitle")
                    .append(" TEXT NOT NULL, ")
                    .append("Date")
                    .append(" TEXT NOT NULL, ")
                    .append("ThumbnailUrl")
                    .append(" TEXT NOT NULL, ")
                    .append("PackageSize")
                    .append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("PageCount")
                    .append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("EntitlementId")
                    .append(" TEXT NOT NULL, ")
                    .append("EntitlementDate")
                    .append(" TEXT NOT NULL, ")
                    .append("IsNew")
                    .append(" INTEGER NOT NULL, ")
                    .append("IsDownloaded")
                    .append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("IsIssueCoverDownloaded")
                    .append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("UserPubID")
                    .append(" INTEGER NOT NULL, ")
                    .append("IsHidden")
                    .append(" INTEGER NOT NULL DEFAULT (0), ")
                    .append("FOREIGN KEY(")
                    .append("UserPubID")
                    .append(") REFERENCES ")
                    .append("Lib_publications")
                    .append("(")
                    .append("UserPubID")
                    .append(")")
                    .append(");");
            db.execSQL(sBuild.toString());

            // Create the "View_states" table
            sBuild = new StringBuilder();
            sBuild.append("CREATE TABLE ").append("View_states").append(" (");
            sBuild.append("UserId").append(" INTEGER NOT NULL, ")
                    .append("PubId").append(" TEXT NOT NULL, ")
                    .append("IssueId").append(" TEXT NOT NULL, ")
                    .append("CurrentPage").append(" INTEGER, ")
                    .append("PreviousCurrentPage").append(" INTEGER, ")
                    .append("ZoomLevel").append(" REAL, ")
                    .append("DownloadedSize").append(" REAL, ")
                    .append("IsLandscape").append(" INTEGER); ");
            db.execSQL(sBuild.toString());
        } catch (SQLException dbCreateError) {
            // The exception is rethrown to SQLiteOpenHelper, which runs onCreate inside a
            // transaction, so a failed creation is not committed.
            throw dbCreateError;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        if (newVer > oldVer) {
            /**
             * attempt to upgrade by fallthrough sequence (works by applying all
             * later alters up to the current version)
             */
            switch (oldVer) {
            // The switch has no breaks, so execution enters at the stored version and runs every
            // later ALTER; for example, oldVer 3 runs the PageCount, IsIssueCoverDownloaded and
            // IsHidden steps and ends at the version-6 schema.
            case 1:
                // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given,
                // which is why each step carries DEFAULT (0).
                db.execSQL("ALTER TABLE View_states ADD COLUMN UserId INTEGER NOT NULL DEFAULT (0)");
            case 2:
                db.execSQL("ALTER TABLE Lib_issues ADD COLUMN PackageSize INTEGER NOT NULL DEFAULT (0)");
            case 3:
                db.execSQL("ALTER TABLE Lib_issues ADD COLUMN PageCount INTEGER NOT NULL DEFAULT (0)");
            case 4:
                db.execSQL("ALTER TABLE Lib_issues ADD COLUMN IsIssueCoverDownloaded INTEGER NOT NULL DEFAULT (0)");
            case 5:
                // After this last step, a database from any version 1 through 5 has the same
                // columns that onCreate creates.
                db.execSQL("ALTER TABLE Lib_issues ADD COLUMN IsHidden INTEGER NOT NULL DEFAULT (0)");
            }
        }
    }
}
