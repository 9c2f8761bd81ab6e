/*
 * Exposes four SQLite tables, time, menu, day and event, under one content authority, each at a
 * collection path and an id path. URI_MATCHER maps these to codes 5 to 12: odd codes are
 * collections, even codes the same table plus a row id, which appendIdSelection adds to the WHERE
 * clause. Writes to menu, day and event act as upserts: the table class's canInsert picks between
 * inserting and updating the row found by buildSelection. Writes that change rows notify observers
 * of the URI, and query cursors register for their URI so they receive those notifications.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public final class CalendarProvider extends ContentProvider {

	/**
	 * Base URI of the authority; append time, menu, day or event, and optionally /id, to address a
	 * table or one row.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.wellato.android.yocai.provider.calendar");
	private static final UriMatcher URI_MATCHER;
	private BaseOpenHelper dbHelper;
	
	static {
		// Paths other than these eight give NO_MATCH, which every switch in this class rejects
		// with IllegalArgumentException.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "time", 5);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "time/#", 6);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "menu", 7);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "menu/#", 8);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "day", 9);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "day/#", 10);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "event", 11);
		URI_MATCHER.addURI("com.wellato.android.yocai.provider.calendar", "event/#", 12);
	}
	
	/**
	 * Adds the row id from the URI's last segment to a caller selection: base "a=1" with id 7
	 * gives "(a=1) AND _id = 7", and a null or empty base gives "_id = 7". An id of 0 or less
	 * leaves the base as is, and a null base then becomes an empty string. The parentheses keep an
	 * OR in the base from escaping the id condition.
	 */
	private static String appendIdSelection(Uri uri, String baseSelection) {
		StringBuilder sb = new StringBuilder();
		if (baseSelection != null)
			sb.append(baseSelection);
		
		long id = ContentUris.parseId(uri);
		if (id > 0) {
			// 已有条件时用 AND 连接 id 条件
			if (sb.length() > 0)
				sb.insert(0, '(').append(") AND ");
			sb.append("_id").append(" = ").append(id);
		}
		
		return sb.toString();
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] valuesList) {
		// Only the collection URIs of day, event and menu accept bulk writes; time and every id
		// URI throw. count grows by 1 for each value set that inserted a row or updated at least
		// one.
		int count = 0;
		int uriType = URI_MATCHER.match(uri);
		ContentValues values;
		SQLiteDatabase db = dbHelper.getDatabase();
		switch (uriType) {
		case 9:
			// All value sets share one transaction; an exception leaves it unmarked, so
			// endTransaction rolls every row back, and count is reset to 0 so no batch
			// notification is sent.
			db.beginTransaction();
			try {
				for (ContentValues cv : valuesList) {
					// Rows that canInsert refuses go through this provider's update, which applies
					// the day table's canUpdate check and the selection built from the same
					// values.
					if (DayTable.canInsert(dbHelper, cv)) {
						values = new ContentValues(cv);
						long rowid = db.insert("day", null, values);
						values.clear();
						if (rowid > 0)
							count += 1;
					} else if (update(uri, cv, DayTable.buildSelection(cv), null) > 0)
						count += 1;
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d("bulkInsert", "bulkInsert " + e.toString());
				count = 0;
			} finally {
				db.endTransaction();
			}
			
			// One notification for the whole batch, sent only after the transaction has ended.
			if (count > 0)
				getContext().getContentResolver().notifyChange(uri, null);
			break;
		// Same insert-or-update loop as the day case, against the event table.
		case 11:
			db.beginTransaction();
			try {
				for (ContentValues cv : valuesList) {
					if (EventTable.canInsert(dbHelper, cv)) {
						values = new ContentValues(cv);
						long rowid = db.insert("event", null, values);
						values.clear();
						if (rowid > 0)
							count += 1;
					} else if (update(uri, cv, EventTable.buildSelection(cv), null) > 0)
						count += 1;
					
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d("bulkInsert", "bulkInsert " + e.toString());
				count = 0;
			} finally {
				db.endTransaction();
			}
			
			if (count > 0)
				getContext().getContentResolver().notifyChange(uri, null);
			break;
		// Same insert-or-update loop, against the menu table.
		case 7:
			db.beginTransaction();
			try {
				for (ContentValues cv : valuesList) {
					if (MenuTable.canInsert(dbHelper, cv)) {
						values = new ContentValues(cv);
						long rowid = db.insert("menu", null, values);
						values.clear();
						if (rowid > 0)
							count += 1;
					} else if (update(uri, cv, MenuTable.buildSelection(cv), null) > 0)
						count += 1;
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d("bulkInsert", "bulkInsert " + e.toString());
				count = 0;
			} finally {
				db.endTransaction();
			}

			if (count > 0)
				getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("UnSupport URI: " + uri);
		}

		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		// Collection URIs delete by the caller's selection alone, so a null selection removes
		// every row of that table; id URIs add the id condition first.
		switch (URI_MATCHER.match(uri)) {
		case 5:
			count = dbHelper.getDatabase().delete("time", selection, selectionArgs);
			break;
		case 6:
			selection = appendIdSelection(uri, selection);
			count = dbHelper.getDatabase().delete("time", selection, selectionArgs);
			break;
		case 7:
			count = dbHelper.getDatabase().delete("menu", selection, selectionArgs);
			break;
		case 8:
			selection = appendIdSelection(uri, selection);
			count = dbHelper.getDatabase().delete("menu", selection, selectionArgs);
			break;
		case 9:
			count = dbHelper.getDatabase().delete("day", selection, selectionArgs);
			break;
		case 10:
			selection = appendIdSelection(uri, selection);
			count = dbHelper.getDatabase().delete("day", selection, selectionArgs);
			break;
		case 11:
			count = dbHelper.getDatabase().delete("event", selection, selectionArgs);
			break;
		case 12:
			selection = appendIdSelection(uri, selection);
			count = dbHelper.getDatabase().delete("event", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Observers are told only when at least one row was removed.
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Closes the helper's database when the provider object is garbage collected; nulling
		// dbHelper makes a second call do nothing.
		if (dbHelper != null) {
			dbHelper.closeDatabase();
			dbHelper = null;
		}
		
		super.finalize();
	}
	
	@Override
	public String getType(Uri uri) {
		String type;
		// Collection codes map to dir types and id codes to item types of the same table name.
		switch (URI_MATCHER.match(uri)) {
		case 5:
			type = "vnd.android.cursor.dir/time";
			break;
		case 6:
			type = "vnd.android.cursor.item/time";
			break;
		case 7:
			type = "vnd.android.cursor.dir/menu";
			break;
		case 8:
			type = "vnd.android.cursor.item/menu";
			break;
		case 9:
			type = "vnd.android.cursor.dir/day";
			break;
		case 10:
			type = "vnd.android.cursor.item/day";
			break;
		case 11:
			type = "vnd.android.cursor.dir/event";
			break;
		case 12:
			type = "vnd.android.cursor.item/event";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri _uri;
		ContentValues val;
		long rowid;
		switch (URI_MATCHER.match(uri)) {
		case 5:
			// time is not an upsert: when canInsert refuses the values, every time row is deleted
			// through the collection URI and the values are inserted anyway, so the table's old
			// contents are replaced.
			if (!TimeTable.canInsert(dbHelper, values))
				delete(uri, null, null);
			val = new ContentValues(values);
			rowid = dbHelper.getDatabase().insert("time", null, val);
			val.clear();
			if (rowid > 0) {
				// The result is the collection URI with the new row id appended, and the change is
				// reported on that row URI; a failed insert returns null.
				_uri = ContentUris.withAppendedId(uri, rowid);
				getContext().getContentResolver().notifyChange(_uri, null);
			} else
				return null;
	
			return _uri;
		case 7:
			// When canInsert refuses, the values update the row chosen by buildSelection and
			// insert returns null, even if that update changed a row.
			if (MenuTable.canInsert(dbHelper, values)) {
				val = new ContentValues(values);
				rowid = dbHelper.getDatabase().insert("menu", null, val);
				val.clear();
				if (rowid > 0) {
					_uri = ContentUris.withAppendedId(uri, rowid);
					getContext().getContentResolver().notifyChange(_uri, null);	
				} else
					return null;
				
				return _uri;
			}
			
			update(uri, values, MenuTable.buildSelection(values), null);
			break;
		case 9:
			if (DayTable.canInsert(dbHelper, values)) {
				val = new ContentValues(values);
				rowid = dbHelper.getDatabase().insert("day", null, val);
				val.clear();
				if (rowid > 0) {
					_uri = ContentUris.withAppendedId(uri, rowid);
					getContext().getContentResolver().notifyChange(_uri, null);
				} else
					return null;
				
				return _uri;
			}
			
			update(uri, values, DayTable.buildSelection(values), null);
			break;
		case 11:
			if (EventTable.canInsert(dbHelper, values)) {
				val = new ContentValues(values);
				rowid = dbHelper.getDatabase().insert("event", null, val);
				val.clear();
				if (rowid > 0) {
					_uri = ContentUris.withAppendedId(uri, rowid);
					getContext().getContentResolver().notifyChange(_uri, null);
				} else
					return null;

				return _uri;
			}
			
			update(uri, values, EventTable.buildSelection(values), null);
			break;
		default:
			// Id URIs and unknown paths are not insertable.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Reached only after an update fallback in the menu, day or event case.
		return null;
	}

	@Override
	public boolean onCreate() {
		// Every other method gets its database from this helper.
		dbHelper = new CalendarOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, 
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		SQLiteQueryBuilder queryBuilder;
		// Each case scopes a fresh builder to one table, and id codes add the id condition first;
		// no groupBy or having clause is passed.
		switch (URI_MATCHER.match(uri)) {
		case 5:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("time");
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection,
					selectionArgs, null, null, sortOrder);
			// Registering the request URI lets this cursor receive the notifyChange calls that
			// this provider's writes make for it.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case 6:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("time");
			selection = appendIdSelection(uri, selection);
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection, 
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case 7:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("menu");
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection, 
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case 8:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("menu");
			selection = appendIdSelection(uri, selection);
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection, 
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case 9:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("day");
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection, 
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case 10:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("day");
			selection = appendIdSelection(uri, selection);
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection, 
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case 11:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("event");
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection, 
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		case 12:
			queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("event");
			selection = appendIdSelection(uri, selection);
			cursor = queryBuilder.query(dbHelper.getDatabase(), projection, selection, 
					selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// count stays 0 when the table's canUpdate rejects the values, so nothing is written and
		// no notification follows.
		int count = 0;
		ContentValues val;
		switch (URI_MATCHER.match(uri)) {
		case 5:
			if (TimeTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("time", val, selection, selectionArgs);
			}
			break;
		case 6:
			// Id codes add the id condition before the canUpdate check; the values are copied into
			// a new ContentValues before the write.
			selection = appendIdSelection(uri, selection);
			if (TimeTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("time", val, selection, selectionArgs);
			}
			break;
		case 7:
			if (MenuTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("menu", val, selection, selectionArgs);
			}
			break;
		case 8:
			selection = appendIdSelection(uri, selection);
			if (MenuTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("menu", val, selection, selectionArgs);
			}
			break;
		case 9:
			if (DayTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("day", val, selection, selectionArgs);
			}
			break;
		case 10:
			selection = appendIdSelection(uri, selection);
			if (DayTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("day", val, selection, selectionArgs);
			}
			break;
		case 11:
			if (EventTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("event", val, selection, selectionArgs);
			}			
			break;
		case 12:
			selection = appendIdSelection(uri, selection);
			if (EventTable.canUpdate(values) == true) {
				val = new ContentValues(values);
				count = dbHelper.getDatabase().update("event", val, selection, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// One notification per call that changed rows, sent on the request URI rather than on each
		// row.
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}
}
