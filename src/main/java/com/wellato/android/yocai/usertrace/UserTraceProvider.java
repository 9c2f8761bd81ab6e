/*
 * A content provider over a single SQLite table, userTraces, which stores trace records. Callers
 * reach it through a collection URI and a per-row URI, and UriMatcher sends each call to its
 * branch. Insert and update rebuild the incoming values, so only the trace text, the trace type,
 * access time, report time and the reported flag reach the table; the timestamps are stamped here.
 * Query, update and delete also write accessTime or notify observers, so reads are not side-effect
 * free.
 */
package com.wellato.android.yocai.usertrace;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public final class UserTraceProvider extends ContentProvider {
    /**
     * The authority in this URI must match the one registered in URI_MATCHER below, or URIs built
     * from it will match no route.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.wellato.android.yocai.provider.usertrace");

    private static final String URI_SEGMENT_USER_TRACES = "userTraces";
    private TraceDatabaseHelper dbHelper;
    private static final int ROUTE_USER_TRACES = 1;
    private static final int ROUTE_USER_TRACES_ID = 2;

    /**
     * A URI that fits neither pattern returns -1, which every method sends to a default branch
     * that throws IllegalArgumentException.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    static {
        URI_MATCHER.addURI("com.wellato.android.yocai.provider.usertrace", "userTraces", ROUTE_USER_TRACES);
        // "#" matches only a numeric last segment, so userTraces/abc matches no route.
        URI_MATCHER.addURI("com.wellato.android.yocai.provider.usertrace", "userTraces/#", ROUTE_USER_TRACES_ID);
    }

    public UserTraceProvider() {
        // Intentionally blank.
    }

    @Override
    public boolean onCreate() {
        dbHelper = new TraceDatabaseHelper(getContext());
        return true;
    }

    /**
     * Nothing else in the class closes the helper, so the database stays open until the provider
     * object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        if (null != dbHelper) {
            dbHelper.close();
            dbHelper = null;
        }

        super.finalize();
    }

    /**
     * Only the collection URI is queryable; a per-row URI throws, so callers select single rows
     * through selection instead.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = null;
        Cursor cursor = null;

        switch (URI_MATCHER.match(uri)) {
            case ROUTE_USER_TRACES:
                qb = new SQLiteQueryBuilder();
                qb.setTables("userTraces");
            break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        cursor = qb.query(dbHelper.getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for notifications, so the notifyChange calls in insert, update and
        // delete can prompt observers of this URI to re-read.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // Reading matching rows refreshes their accessTime directly in the table, using the same
        // selection.
        if (null != cursor) {
            // getCount() runs the query first, so the returned rows keep their old accessTime and
            // the refresh touches the same rows. For example, selection "traceType = ?" with args
            // ["Log"] stamps every Log row. This write sends no change notification.
            if (cursor.getCount() > 0) {
                long accessTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("accessTime", accessTime);
                dbHelper.getWritableDatabase().update("userTraces", values, selection, selectionArgs);
            }
        }
        
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case ROUTE_USER_TRACES_ID:
                return "vnd.android.cursor.item/" + URI_SEGMENT_USER_TRACES;
            case ROUTE_USER_TRACES:
                return "vnd.android.cursor.dir/" + URI_SEGMENT_USER_TRACES;
        }

        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
    
    /**
     * For a per-row URI the id is folded into selection first, then the case falls through to the
     * shared update.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        switch (URI_MATCHER.match(uri)) {
            case ROUTE_USER_TRACES_ID:
                long id = (int)ContentUris.parseId(uri);
                StringBuilder sb = new StringBuilder();

                if (selection != null) {
                    sb.append(selection);
                }

                // An id of 0 or less adds no id condition. Selection "reported = 0" with id 5
                // becomes "(reported = 0) AND _id = 5", and a null selection with id 5 becomes
                // "_id = 5".
                if (id > 0) {
                    // Join the caller's selection and the id condition.
                    if (sb.length() > 0) {
                        sb.insert(0, '(').append(") AND ");
                    }
                    sb.append(BaseColumns._ID + " = " + id);
                }

                selection = sb.toString();
            case ROUTE_USER_TRACES:
                String userTrace = values.getAsString("userTrace");
                String traceType = values.getAsString("traceType");
                Integer reported = values.getAsInteger("reported");

                // Only the keys read above are carried over, and any other column the caller sends
                // is dropped. An empty userTrace or traceType is skipped, so the stored value
                // stays.
                values = new ContentValues();

                if (!TextUtils.isEmpty(userTrace)) {
                    values.put("userTrace", userTrace);
                }

                if (!TextUtils.isEmpty(traceType)) {
                    values.put("traceType", traceType);
                }

                values.put("accessTime", System.currentTimeMillis());

                // reported = 1 stamps reportTime now, and any other value clears reportTime to 0.
                // If reported is absent, both are reset to 0, so an update that leaves out
                // reported marks the rows as not reported.
                if (reported != null) {
                    switch (reported) {
                        case 1:
                            values.put("reportTime", System.currentTimeMillis());
                            values.put("reported", reported);
                            break;
                        default:
                            values.put("reportTime", 0);
                            values.put("reported", reported);
                            break;
                    }
                } else {
                    values.put("reportTime", 0);
                    values.put("reported", 0);
                }

                count = dbHelper.getWritableDatabase().update("userTraces", values, selection, selectionArgs);

                // Observers hear only of updates that changed at least one row, and they get the
                // URI the caller passed.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }

                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return count;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        switch (URI_MATCHER.match(uri)) {
            case ROUTE_USER_TRACES:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        String userTrace = initialValues.getAsString("userTrace");
        String traceType = initialValues.getAsString("traceType");
        Integer reported = initialValues.getAsInteger("reported");

        // A trace with no text is refused: nothing is written and null is returned instead of a
        // row URI.
        if (TextUtils.isEmpty(userTrace)) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("userTrace", userTrace);
        // A missing or empty traceType falls back to the name of TraceType.Log.
        traceType = TextUtils.isEmpty(traceType) ? TraceType.Log.name() : traceType;
        values.put("traceType", traceType);
        values.put("addTime", System.currentTimeMillis());
        values.put("accessTime", System.currentTimeMillis());

        if (reported != null) {
            switch (reported) {
                case 1:
                    values.put("reportTime", System.currentTimeMillis());
                    values.put("reported", reported);
                    break;
                default:
                    values.put("reportTime", 0);
                    values.put("reported", reported);
                    break;
            }
        } else {
            values.put("reportTime", 0);
            values.put("reported", 0);
        }

        // SQLiteDatabase.insert returns -1 on failure, which takes the null return below.
        long id = dbHelper.getWritableDatabase().insert("userTraces", null, values);

        if (id > 0) {
            // The row URI is the caller's URI with the new id appended, for example
            // .../userTraces/7, and observers are notified on that row URI.
            Uri recordUri = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(recordUri, null);
            return recordUri;
        }

        return null;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = 0;
        int count = 0;

        switch (URI_MATCHER.match(uri)) {
            // The id is folded into selection in the same way as in update, then the case falls
            // through. A null selection on the collection URI deletes every row.
            case ROUTE_USER_TRACES_ID:
                StringBuilder sb = new StringBuilder();

                if (selection != null) {
                    sb.append(selection);
                }

                id = (int)ContentUris.parseId(uri);

                if (id > 0) {
                    // Join the caller's selection and the id condition.
                    if (sb.length() > 0) {
                        sb.insert(0, '(').append(") AND ");
                    }
                    sb.append(BaseColumns._ID + " = " + id);
                }

                selection = sb.toString();
            case ROUTE_USER_TRACES:
                count = dbHelper.getWritableDatabase().delete("userTraces", selection, selectionArgs);

                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }

                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return count;
    }
}
