package com.calnovo.mobile.android.reader.bookmarks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper for bookmarks.
 */
public final class BookmarkDatabaseHelper extends SQLiteOpenHelper {
    /**
     * One helper per process. It is built on the application context, so it does not hold on to an
     * activity.
     */
    private static BookmarkDatabaseHelper instance;

    /**
     * Returns the instance of the DatabaseHelper class.
     * @param context Android context
     * @return The instance of the DatabaseHelper class
     */
    public static BookmarkDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private BookmarkDatabaseHelper(Context context) {
        // Schema version 1. onCreate runs only for a new database. A higher number triggers
        // onUpgrade on existing databases.
        super(context, "bookmark_database", null, 1);
    }

    /**
     * Method called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder statement = new StringBuilder();
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid, which is why insert's return value can
        // be used as _id. Column order matches BookmarkDao.columns.
        statement.append("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY,");
        statement.append("pub_id TEXT,");
        statement.append("issue_id TEXT,");
        statement.append("display_page_number INTEGER,");
        statement.append("spread_page_number INTEGER,");
        statement.append("issue_date TEXT,");
        statement.append("left_page_path TEXT,");
        statement.append("right_page_path TEXT,");
        statement.append("bookmark_name TEXT,");
        statement.append("bookmark_create_timestamp INTEGER,");
        statement.append("page_focus INTEGER,");
        // Stored as TEXT. The load tasks bind the user id through String.valueOf.
        statement.append("user_id TEXT");
        statement.append(");");
        db.execSQL(statement.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
