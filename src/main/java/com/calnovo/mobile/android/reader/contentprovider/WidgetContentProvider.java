package com.calnovo.mobile.android.reader.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calnovo.mobile.android.reader.session.SessionManager;

/**
 * Serves the home-screen widget's rows: content://<package>/shop and /explore take the widget
 * categories as selection args, /library the signed-in user's NEW issues. Shop and explore rows
 * come from the server, so query must be called off the main thread.
 */
public class WidgetContentProvider extends ContentProvider
{
	private static final String PATH_SHOP = "shop";
	private static final String PATH_EXPLORE = "explore";
	private static final String PATH_LIBRARY = "library";

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String path = uri.getLastPathSegment();
		if (PATH_SHOP.equals(path))
		{
			return ShopItemCursorFactory.buildShopItemCursor(SessionManager.getActiveNewsstandId(), selectionArgs);
		}
		else if (PATH_EXPLORE.equals(path))
		{
			return ExcerptCursorFactory.buildExcerptCursor(SessionManager.getActiveNewsstandId(), selectionArgs);
		}
		else if (PATH_LIBRARY.equals(path))
		{
			return new IssueCursorFactory().buildIssueCursor();
		}
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
