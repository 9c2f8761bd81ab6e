/*
 * Serves the local user table from the SQLite database wellato.db through a ContentProvider. It
 * accepts two URI shapes: the whole table at .../user and one row at .../user/<number>. Single-row
 * URIs are narrowed by ANDing an _id test onto the caller's selection. insert and bulkInsert act
 * as upserts: they ask Users.check whether to write a new row or to update the row picked by
 * Users.buildSelection. Each successful write notifies observers so cursors returned by query
 * refresh. The nested helper creates the table on first open and rebuilds it when upgrading from a
 * version below 2.
 */
package com.wellato.android.yocai.user;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.wellato.android.yocai.data.User;

import java.util.ArrayList;

public final class UserProvider extends ContentProvider implements UserColumns {
	private static final String TAG = "UserProvider";
	private static final String DATABASE_NAME = "wellato.db";
    private static final int DATABASE_VERSION = 2;
    static final String AUTHORITY = "com.wellato.android.yocai.provider.user";
    /**
     * This is only the authority with no path segment; the matcher below recognises only paths
     * that start with user.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final int USER = 1;
    private static final int USER_ID = 2;

    /**
     * Added to each case label and to the bulkInsert match; because it is 0, USER and USER_ID are
     * unchanged.
     */
    private static final int BASE = 0;

    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, "user", USER);
        // # matches only a numeric segment, so .../user/abc matches neither entry and every method
        // rejects it.
        sURIMatcher.addURI(AUTHORITY, "user/#", USER_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new SQLiteDataBaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sURIMatcher.match(uri)) {
        case BASE + USER:
            type = "vnd.android.cursor.dir/user";
            break;
        case BASE + USER_ID:
            type = "vnd.android.cursor.item/user";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return type;
    }

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		final int match = sURIMatcher.match(uri);
		switch (match) {
		case BASE + USER:
            // When Users.check is false, the values update the matching row instead. Nothing is
            // inserted, and null is returned even if the update changed a row.
            if (!Users.check(mOpenHelper, values)) {
            	//更新某一用户数据
                update(uri, values, Users.buildSelection(values),
                        null);
                break;
            }

			//新增某一用户数据
			final ContentValues map = new ContentValues(values);
			final long id = mOpenHelper.getWritableDatabase()
					.insert("user", null, map);
			map.clear();
			
			//id>0即添加成功
			if (id > 0l) {
				ret = ContentUris.withAppendedId(uri, id);
				getContext().getContentResolver().notifyChange(ret, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return ret;
	}

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valueArray) {
        // An unmatched URI gives -1 here and reaches the default branch.
        final int type = BASE + sURIMatcher.match(uri);
        final SQLiteOpenHelper dbHelper = mOpenHelper;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int rows = 0;
		switch (type) {
		case BASE + USER:
			// All rows commit together. Calls to update go through this provider's update, which
			// gets the same database object from the helper, so those updates join this
			// transaction.
			db.beginTransaction();
			try {
                for (final ContentValues values : valueArray) {
                    if (!Users.check(dbHelper, values)) {
                        final String whereClause = Users
                                .buildSelection(values);
						final long r = update(uri, values, whereClause, null);
						// rows counts each value set that either updated at least one row or
						// inserted one. For example, three sets where one insert returns -1 give
						// 2.
						if (r > 0) {
							rows++;
						}
					} else {
						final ContentValues map = new ContentValues(values);
						final long id = db.insert("user", null,
								map);
						map.clear();
						if (id > 0) {
							rows++;
						}
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.d("bulkInsert", "bulkInsert " + e.toString());
				// Any exception leaves the transaction unmarked, so endTransaction rolls back
				// every row written so far and the method reports 0.
				rows = 0;
			} finally {
				db.endTransaction();
			}
			if (rows > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;

		default:
			throw new IllegalArgumentException("UnSupport URI: " + uri);
		}

        return rows;
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int nRet = 0;
		switch (sURIMatcher.match(uri)) {
		// The whole-table URI passes the caller's selection through unchanged, and
		// SQLiteDatabase.delete with a null selection removes every row.
		case USER:
			break;

		case USER_ID:
			selection = buildSelection(uri, selection);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		//delete方法只返回删除数量
		nRet = mOpenHelper.getWritableDatabase().delete("user",
				selection, selectionArgs);

		if (nRet > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return nRet;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int nRet = 0;
		switch (sURIMatcher.match(uri)) {
		case USER:
			break;

		case USER_ID:
			selection = buildSelection(uri, selection);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// This uses the one-argument Users.check; when it returns false, nothing is written and 0
		// is returned.
		final boolean validTable = Users
				.check(values);
		if (validTable) {
			final ContentValues map = new ContentValues(values);
			nRet = mOpenHelper.getWritableDatabase().update("user",
					map, selection, selectionArgs);
		}

		if (nRet > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return nRet;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (sURIMatcher.match(uri)) {
		case USER:
			break;

		case USER_ID:
			selection = buildSelection(uri, selection);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("user");
	
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		final Cursor ret = qb.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		// Registering the request URI lets the notifyChange calls in the write methods mark this
		// cursor's data as changed.
		ret.setNotificationUri(getContext().getContentResolver(), uri);

		return ret;
    }
    
    private final String buildSelection(final Uri uri, final String selection) {
        return buildSelection(uri, selection, _ID);
    }
    
    /**
     * Parses the trailing number of the URI and ANDs an equality test on columnUid onto the
     * selection. For .../user/7 with selection "type = 'c'" it returns "(type = 'c') AND _id = 7",
     * and with a null selection just "_id = 7". For an id of 0 it returns the selection alone, or
     * an empty string when the selection is null.
     */
    private final String buildSelection(final Uri uri, final String selection, final String columnUid) {
        final StringBuilder where = new StringBuilder();
        if (selection != null) {
            where.append(selection);
        }
        final long id = ContentUris.parseId(uri);
        if (id > 0) {
            if (where.length() > 0) {
                where.insert(0, '(').append(") AND ");
            }
            where.append(columnUid);
            where.append(" = ");
            where.append(id);
        }
        return where.toString();
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's database when the provider object is collected.
        if(mOpenHelper!=null){
            mOpenHelper.close();
            mOpenHelper = null;
        }
        super.finalize();
    }

    

    private static final class SQLiteDataBaseHelper extends SQLiteOpenHelper {

    	private Context mContext;
    	
        protected SQLiteDataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Users.createTable(db, "user");
        }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade from below version 2 copies the rows out, drops and recreates the table,
			// and writes the rows back, all in one transaction. On a SQLException the method
			// returns early, but the finally block still ends the transaction unmarked, so the
			// drop is undone.
			if (oldVersion < 2) {
				db.beginTransaction();
				try {

					// Only the eight columns read by getAllUsers survive the rebuild; values in
					// any other column are not carried over.
					ArrayList<User> users = getAllUsers(db);

					String drop = "DROP TABLE IF EXISTS user";
					db.execSQL(drop);
					onCreate(db);
					saveAllUsers(db, users);
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					return;
				} finally {
					db.endTransaction();
				}
			}
		}
        
		private ArrayList<User> getAllUsers(SQLiteDatabase db) {
			ArrayList<User> list = new ArrayList<User>();
			Cursor cur = db.query("user", null, null, null, null, null, null);
			
			if (cur != null && cur.getCount() > 0) {
				final int uidColumn = cur.getColumnIndex(COLUMN_ID);
				final int typeColumn = cur.getColumnIndex(COLUMN_TYPE);
				final int accountColumn = cur.getColumnIndex(COLUMN_ACCOUNT);
				final int passwordColumn = cur.getColumnIndex(COLUMN_PASSWORD);
				final int nickColumn = cur.getColumnIndex(COLUMN_NICK);
				final int emailColumn = cur.getColumnIndex(COLUMN_EMAIL);
				final int phoneColumn = cur.getColumnIndex(COLUMN_PHONE);
				final int ispayColumn = cur.getColumnIndex(COLUMN_ISPAY);
				
				cur.moveToFirst();
				
				while (!cur.isAfterLast()) {
					User user = new User();
					user.userid = cur.getString(uidColumn);
					user.userType = cur.getString(typeColumn);
					user.account = cur.getString(accountColumn);
					user.password = cur.getString(passwordColumn);
					user.nick = cur.getString(nickColumn);
					user.email = cur.getString(emailColumn);
					user.phone = cur.getString(phoneColumn);
					user.isPay = cur.getInt(ispayColumn);
					
					list.add(user);
					
					cur.moveToNext();
				}
			}
			if (cur != null) {
				cur.close();
			}
			
			return list;
		}
		
		private void saveAllUsers(SQLiteDatabase db, ArrayList<User> users) {
			for (User user : users) {
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_ID, user.userid);
				cv.put(COLUMN_TYPE, user.userType);
				cv.put(COLUMN_ACCOUNT, user.account);
				cv.put(COLUMN_PASSWORD, user.password);
				cv.put(COLUMN_NICK, user.nick);
				cv.put(COLUMN_EMAIL, user.email);
				cv.put(COLUMN_PHONE, user.phone);
				cv.put(COLUMN_ISPAY, user.isPay);
				
				db.insert("user", null, cv);
			}
		}


    }
    
}
