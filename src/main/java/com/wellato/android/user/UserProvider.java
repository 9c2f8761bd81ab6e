/*
 * Exposes the local "user" SQLite table as a content provider under one authority, with URI code 1
 * for the whole table and code 2 for a single row addressed by a trailing id. Every operation
 * matches the URI first and throws IllegalArgumentException for anything else; row URIs have their
 * id folded into the selection by appendIdSelection. Inserts consult UserRecords, and a record it
 * reports as existing is updated instead of inserted. Successful changes call notifyChange, and
 * query cursors watch the same URI so observers see those changes.
 */
package com.wellato.android.user;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

/**
 * 用户信息Provider
 *
 */
public final class UserProvider extends ContentProvider implements UserColumns {

    /**
     * URI前缀字符串
     */
    private static final String URI_PREFIX = "content://com.wellato.android.yocai.provider.user";

    /**
     * 用户数据Uri
     */
    public static final Uri CONTENT_URI = Uri.parse(URI_PREFIX);

    /**
     * Uri匹配
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Only this collection path accepts inserts; the "#" below makes code 2 match a numeric
        // last segment only.
        uriMatcher.addURI("com.wellato.android.yocai.provider.user", "user", 1);
        uriMatcher.addURI("com.wellato.android.yocai.provider.user", "user/#", 2);
    }

    /**
     * Combines the caller's selection with the URI id; for example selection "name = ?" on
     * ".../user/5" becomes "(name = ?) AND _id = 5", a null selection gives "_id = 5", and an id
     * of 0 leaves the selection as given. The parentheses keep an OR in the caller's clause from
     * escaping the AND.
     */
    private static String appendIdSelection(final Uri uri, final String selection) {
        StringBuilder sb = new StringBuilder();
        if (selection != null) {
            sb.append(selection);
        }

        long id = ContentUris.parseId(uri);
        if (id > 0) {
            // 与原有条件组合
            if (sb.length() > 0) {
                sb.insert(0, '(').append(") AND ");
            }
            sb.append("_id").append(" = ").append(id);
        }

        return sb.toString();
    }

    /**
     * Set in onCreate; every operation reaches its database through it.
     */
    private DbHelper dbHelper = null;

    @Override
    public final int bulkInsert(final Uri uri, final ContentValues[] values) {
        // Only code 1 is accepted; a row URI throws.
        final int matchKey = uriMatcher.match(uri);

        final DbHelper helper = dbHelper;
        final SQLiteDatabase database = helper.getDatabase();
        switch (matchKey) {
            case 1: {
                int count = 0;

                // All rows are written in one transaction so the batch commits or rolls back
                // together.
                database.beginTransaction();
                try {
                    for (int i = 0, len = values.length; i < len; ++i) {
                        final ContentValues v = values[i];
                        // Existing records go through update, which sends its own change
                        // notification, and count only if a row changed.
                        if (!UserRecords.isNew(helper, v)) {
                            long n = update(uri, v, UserRecords.selectionFor(v), null);
                            if (n > 0) {
                                ++count;
                            }
                            continue;
                        }

                        ContentValues cv = new ContentValues(v);
                        // SQLiteDatabase.insert returns -1 on failure, so only positive row ids
                        // add to the count.
                        long n = database.insert("user", null, cv);
                        cv.clear();

                        if (n > 0) {
                            ++count;
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (final Exception e) {
                    Log.d("bulkInsert", "bulkInsert " + e.toString());
                    count = 0;
                } finally {
                    database.endTransaction();
                }

                // Only a non-zero count notifies observers.
                if (count > 0) {
                    final ContentResolver cr = getContext().getContentResolver();
                    cr.notifyChange(uri, null);
                }

                return count;
            }
            default:
                throw new IllegalArgumentException("UnSupport URI: " + uri);
        }
    }

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        String finalSelection = null;
        int matchUri = uriMatcher.match(uri);

        switch (matchUri) {
            case 1:
                finalSelection = selection;
                break;
            case 2:
                finalSelection = appendIdSelection(uri, selection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // A null selection on code 1 deletes every row.
        final int count = dbHelper.getDatabase().delete("user", finalSelection, selectionArgs);

        if (count > 0) {
            final ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(uri, null);
        }

        return count;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected final void finalize() throws Throwable {
        // Closes the helper when the provider object is collected; the null check prevents a
        // second close.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }

        super.finalize();
    }

    @Override
    public final String getType(final Uri uri) {
        String result = null;

        switch (uriMatcher.match(uri)) {
            case 1:
                result = "vnd.android.cursor.dir/user";
                break;

            case 2:
                result = "vnd.android.cursor.item/user";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return result;
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        int matchUri = uriMatcher.match(uri);
        Uri res = null;

        switch (matchUri) {
            case 1: {
                // For an existing record the row is updated and null is returned, the same result
                // as a failed insert.
                if (!UserRecords.isNew(dbHelper, values)) {
                    update(uri, values, UserRecords.selectionFor(values), null);
                    break;
                }

                ContentValues cv = new ContentValues(values);
                long id = dbHelper.getDatabase().insert("user", null, cv);
                cv.clear();

                // A positive row id yields the new row's URI, and the notification goes to that
                // row URI rather than the collection URI.
                if (id > 0) {
                    res = ContentUris.withAppendedId(uri, id);
                    final ContentResolver cr = getContext().getContentResolver();
                    cr.notifyChange(res, null);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return res;
    }

    @Override
    public final boolean onCreate() {
        dbHelper = new UserDbHelper(getContext());
        return true;
    }

    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        String finalSelection = null;
        int matchUri = uriMatcher.match(uri);

        switch (matchUri) {
            case 1:
                finalSelection = selection;
                break;
            case 2:
                finalSelection = appendIdSelection(uri, selection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("user");

        // No grouping or having clause is used; projection and sort order pass straight through.
        Cursor c = builder.query(dbHelper.getDatabase(), projection, finalSelection, selectionArgs,
                null, null, sortOrder);
        // Ties the cursor to the request URI so notifyChange calls from the write methods reach
        // it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        String finalSelection = null;

        int matchUri = uriMatcher.match(uri);

        switch (matchUri) {
            case 1:
                finalSelection = selection;
                break;
            case 2:
                finalSelection = appendIdSelection(uri, selection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        int count = 0;
        // Values rejected by UserRecords.isValid write nothing and return 0 without notification.
        if (UserRecords.isValid(values)) {
            ContentValues cv = new ContentValues(values);
            count = dbHelper.getDatabase().update("user", cv, finalSelection, selectionArgs);
        }

        if (count > 0) {
            final ContentResolver cr = getContext().getContentResolver();
            cr.notifyChange(uri, null);
        }

        return count;
    }
}
