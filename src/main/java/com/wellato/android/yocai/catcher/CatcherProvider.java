/*
 * Serves eleven URI patterns under one authority over four SQLite tables: catcher, history,
 * information and keyword. Each method switches on the matcher code. Item URIs ending in a number
 * first narrow the selection with buildIdSelection and then fall through to their collection's
 * case. Inserts and updates run the values through a validator and write a copy, and information
 * rows get an addTime stamp. Writes that change rows notify observers, and query registers the
 * request URI on its cursor so those notifications reach it.
 */
package com.wellato.android.yocai.catcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class CatcherProvider extends ContentProvider {

	/**
	 * Compares against the "_id" column; every caller except the catcher_id query uses this form.
	 */
	private static String buildIdSelection(Uri uri, String selection) {
		return buildIdSelection(uri, selection, "_id");
	}

	/**
	 * Returns the caller's selection with "idcolumn = id" joined by AND when the URI's last
	 * segment parses to a positive id. For example, selection "name = ?" with ".../catcher/5"
	 * gives "(name = ?) AND _id = 5", and a null selection gives "_id = 5". If the id is zero or
	 * less, the selection comes back unchanged, or as an empty string when it was null.
	 */
	private static String buildIdSelection(Uri uri, String selection, String idcolumn) {
		final StringBuilder sb = new StringBuilder();
		if (selection != null) {
			sb.append(selection);
		}

		final long id = ContentUris.parseId(uri);
		if (id > 0) {
			// combine the caller's selection with the id condition
			if (sb.length() > 0) {
				// Parenthesizing keeps an OR in the caller's selection from escaping the id
				// condition: "a OR b" becomes "(a OR b) AND _id = 5" rather than "a OR b AND _id =
				// 5".
				sb.insert(0, '(').append(") AND ");
			}
			sb.append(idcolumn);
			sb.append(" = ");
			sb.append(id);
		}
		return sb.toString();
	}

	/**
	 * The integer codes registered below are what every switch tests, so a new path needs a code
	 * here and a case in each method meant to accept it.
	 */
	private static final UriMatcher uriMatcher;

	public static final Uri contentUri = Uri.parse("content://com.wellato.android.yocai.provider.catcher");

	static {
		// With NO_MATCH, an unregistered URI returns -1, which reaches each method's default
		// branch and throws IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "catcher", 1);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "catcher_init", 2);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "catcher/#", 3);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "catcher_id/#", 4);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "history", 5);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "history_distinct", 6);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "history/#", 7);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "information", 8);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "information/#", 9);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "keyword", 10);
		uriMatcher.addURI("com.wellato.android.yocai.provider.catcher", "keyword/#", 11);
	}

	/**
	 * Created in onCreate and closed in finalize; every operation takes its database from it.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Only the information collection, code 8, accepts bulk inserts; any other URI throws. Values
	 * that fail InformationValidator are skipped, and the result counts only inserts that returned
	 * a positive id.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int rows = 0;
		switch (uriMatcher.match(uri)) {
			case 8: {
				final DatabaseHelper helper = dbHelper;
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				// One transaction makes the batch all-or-nothing: if anything in the loop throws,
				// the catch resets the count to zero and endTransaction rolls back the rows
				// already written.
				db.beginTransaction();
				try {
					for (ContentValues contentValues : values) {
						if (InformationValidator.validate(helper, contentValues)) {
							// The copy keeps the caller's values free of the added addTime stamp.
							final ContentValues nValues = new ContentValues(contentValues);
							nValues.put("addTime", System.currentTimeMillis());
							final long id = db.insert("information", null, nValues);
							nValues.clear();
							if (id > 0) {
								rows++;
							}
						}
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					// the transaction is ended without being marked successful
					rows = 0;
				} finally {
					db.endTransaction();
				}
				break;
			}
			default:
				throw new IllegalArgumentException("UnSupport URI: " + uri);
		}
		// Observers get one notification for the whole batch, and only when at least one row went
		// in.
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	/**
	 * Codes 2, 4 and 6 have no case here, so deleting through them throws. On a collection URI, a
	 * null selection deletes every row of that table.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		switch (uriMatcher.match(uri)) {
			// The missing break lets each item case fall into its collection case, which then
			// deletes with the narrowed selection.
			case 3:
				selection = buildIdSelection(uri, selection);
			case 1:
				rows = dbHelper.getWritableDatabase().delete("catcher", selection, selectionArgs);
				break;
			case 7:
				selection = buildIdSelection(uri, selection);
			case 5:
				rows = dbHelper.getWritableDatabase().delete("history", selection, selectionArgs);
				break;
			case 9:
				selection = buildIdSelection(uri, selection);
			case 8:
				rows = dbHelper.getWritableDatabase().delete("information", selection, selectionArgs);
				break;
			case 11:
				selection = buildIdSelection(uri, selection);
			case 10:
				rows = dbHelper.getWritableDatabase().delete("keyword", selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}

	/**
	 * Closing the helper releases its database when the provider is collected; nulling the field
	 * makes the check skip any later call.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		super.finalize();
	}

	/**
	 * Collection paths map to a dir type and id paths to an item type, with the path as subtype;
	 * unmatched URIs throw instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		String type;
		switch (uriMatcher.match(uri)) {
			case 1:
				type = "vnd.android.cursor.dir/catcher";
				break;
			case 2:
				type = "vnd.android.cursor.dir/catcher_init";
				break;
			case 3:
				type = "vnd.android.cursor.item/catcher";
				break;
			case 4:
				type = "vnd.android.cursor.item/catcher_id";
				break;
			case 5:
				type = "vnd.android.cursor.dir/history";
				break;
			case 6:
				type = "vnd.android.cursor.dir/history_distinct";
				break;
			case 7:
				type = "vnd.android.cursor.item/history";
				break;
			case 8:
				type = "vnd.android.cursor.dir/information";
				break;
			case 9:
				type = "vnd.android.cursor.item/information";
				break;
			case 10:
				type = "vnd.android.cursor.dir/keyword";
				break;
			case 11:
				type = "vnd.android.cursor.item/keyword";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return type;
	}

	/**
	 * Only collection codes 1, 2, 5, 8 and 10 accept inserts, and codes 1 and 2 both write the
	 * catcher table, differing only in the validator. A failed validation or insert returns null;
	 * on success the new id is appended to the request URI, and that item URI is notified and
	 * returned.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri u = null;
		switch (uriMatcher.match(uri)) {
			case 1:
				if (CatcherProvider2.validateInsert(dbHelper, values)) {
					final ContentValues nValues = new ContentValues(values);
					final long id = dbHelper.getWritableDatabase().insert("catcher", null, nValues);
					nValues.clear();
					if (id > 0) {
						u = ContentUris.withAppendedId(uri, id);
						getContext().getContentResolver().notifyChange(u, null);
					}
				}
				break;
			case 2:
				if (CatcherProvider2.validateInitInsert(dbHelper, values)) {
					final ContentValues nValues = new ContentValues(values);
					final long id = dbHelper.getWritableDatabase().insert("catcher", null, nValues);
					nValues.clear();
					if (id > 0) {
						u = ContentUris.withAppendedId(uri, id);
						getContext().getContentResolver().notifyChange(u, null);
					}
				}
				break;
			case 5:
				if (HistoryValidator.validate(values)) {
					final ContentValues nValues = new ContentValues(values);
					final long id = dbHelper.getWritableDatabase().insert("history", null, nValues);
					nValues.clear();
					if (id > 0) {
						u = ContentUris.withAppendedId(uri, id);
						getContext().getContentResolver().notifyChange(u, null);
					}
				}
				break;
			case 8:
				if (InformationValidator.validate(dbHelper, values)) {
					final ContentValues nValues = new ContentValues(values);
					// Overrides any addTime the caller supplied.
					nValues.put("addTime", System.currentTimeMillis());
					final long id = dbHelper.getWritableDatabase().insert("information", null, nValues);
					nValues.clear();
					if (id > 0) {
						u = ContentUris.withAppendedId(uri, id);
						getContext().getContentResolver().notifyChange(u, null);
					}
				}
				break;
			case 10:
				if (KeywordValidator.validate(dbHelper, values)) {
					final ContentValues nValues = new ContentValues(values);
					final long id = dbHelper.getWritableDatabase().insert("keyword", null, nValues);
					nValues.clear();
					if (id > 0) {
						u = ContentUris.withAppendedId(uri, id);
						getContext().getContentResolver().notifyChange(u, null);
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return u;
	}

	@Override
	public boolean onCreate() {
		// Only creates the helper; the operations below ask it for a database each time.
		dbHelper = new CatcherDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Every branch reads through getWritableDatabase. Code 2 has no case here, so querying
	 * catcher_init throws.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		Cursor c;
		switch (uriMatcher.match(uri)) {
			case 7:
				selection = buildIdSelection(uri, selection);
			case 6:
			case 5: {
				builder.setTables("history");
				// Re-matching the URI turns on DISTINCT only for history_distinct; codes 5 and 7
				// arriving here get a plain query.
				builder.setDistinct(6 == uriMatcher.match(uri));
				c = builder.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case 3:
			case 4:
				// The catcher_id lookup keys on the "id" column, not "_id".
				selection = buildIdSelection(uri, selection, 4 == uriMatcher.match(uri) ? "id" : "_id");
			case 1: {
				builder.setTables("catcher");
				c = builder.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case 9:
				selection = buildIdSelection(uri, selection);
			case 8: {
				builder.setTables("information");
				c = builder.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			case 11:
				selection = buildIdSelection(uri, selection);
			case 10: {
				builder.setTables("keyword");
				c = builder.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Registering the request URI lets the notifyChange calls made by the write methods mark
		// this cursor as changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Item codes narrow the selection and fall through as in delete. The catcher and keyword
	 * tables share CatcherProvider2.validateUpdate. A failed validation returns 0 without touching
	 * the database.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows = 0;
		switch (uriMatcher.match(uri)) {
			case 3:
				selection = buildIdSelection(uri, selection);
			case 1:
				if (CatcherProvider2.validateUpdate(values)) {
					final ContentValues nValues = new ContentValues(values);
					rows = dbHelper.getWritableDatabase().update("catcher", nValues, selection, selectionArgs);
				}
				break;
			case 7:
				selection = buildIdSelection(uri, selection);
			case 5:
				if (HistoryValidator.validate(values)) {
					final ContentValues nValues = new ContentValues(values);
					rows = dbHelper.getWritableDatabase().update("history", nValues, selection, selectionArgs);
				}
				break;
			case 9:
				selection = buildIdSelection(uri, selection);
			case 8:
				if (InformationValidator.validateUpdate(values)) {
					final ContentValues nValues = new ContentValues(values);
					rows = dbHelper.getWritableDatabase().update("information", nValues, selection, selectionArgs);
				}
				break;
			case 11:
				selection = buildIdSelection(uri, selection);
			case 10:
				if (CatcherProvider2.validateUpdate(values)) {
					final ContentValues nValues = new ContentValues(values);
					rows = dbHelper.getWritableDatabase().update("keyword", nValues, selection, selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// The notification uses the request URI, not an item URI, because an update may change
		// several rows.
		if (rows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rows;
	}
}
