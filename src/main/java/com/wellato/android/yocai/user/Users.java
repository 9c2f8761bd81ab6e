/*
 * Defines the user table and the SQL text used to read and write it. createTable issues a CREATE
 * TABLE IF NOT EXISTS statement whose id, type and account columns are NOT NULL. check(values)
 * requires those three fields to be non-empty. check(helper, values) then queries for an existing
 * row with the same three values. The WHERE clauses are built as literal text, with each value
 * wrapped in single quotes after escape() doubles any quotes inside it.
 */
package com.wellato.android.yocai.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public final class Users implements UserColumns, SQLHelper {

    private static final String TAG = Users.class.getSimpleName();

    protected static final String TABLE_NAME = "user";
    protected static final String CONTENT_NAME = "user";
    /**
     * These are path patterns in UriMatcher style, where # matches a numeric segment and * matches
     * any text segment after user/.
     */
    protected static final String CONTENT_ID = "user/#";
    protected static final String CONTENT_IDENTIFY = "user/*";
    /**
     * The result is the provider's base URI with the user segment appended.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(UserProvider.CONTENT_URI,
            CONTENT_NAME);
    /**
     * The prefixes are the standard cursor MIME bases, so these read vnd.android.cursor.dir/user
     * and vnd.android.cursor.item/user.
     */
    public static final String TYPE_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    public static final String TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;

    /**
     * Returns false only when execSQL throws SQLException. Because of IF NOT EXISTS, an existing
     * table of that name is left as it is and the method still returns true, even if its columns
     * differ from these.
     */
    protected static boolean createTable(SQLiteDatabase db, String tableName) {
        boolean created = true;

        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS"); // create table if not exists

        sql.append(" ");

        sql.append(tableName); // table name

        sql.append(" (");

        sql.append("_id"); // _id

        sql.append(" ");
        sql.append("INTEGER");

        sql.append(" ");
        sql.append("PRIMARY KEY");

        sql.append(", ");

        sql.append("id"); // id

        sql.append(" ");
        sql.append("TEXT");

        sql.append(" ");
        sql.append("NOT NULL");

        sql.append(", ");

        sql.append("type"); // type

        sql.append(" ");
        sql.append("TEXT");

        sql.append(" ");
        sql.append("NOT NULL");

        sql.append(", ");

        sql.append("account"); // account

        sql.append(" ");
        sql.append("TEXT");

        sql.append(" ");
        sql.append("NOT NULL");

        sql.append(", ");

        sql.append("password"); // password

        sql.append(" ");
        sql.append("TEXT");

        sql.append(", ");

        sql.append("nick"); // nick

        sql.append(" ");
        sql.append("TEXT");

        sql.append(", ");

        sql.append("email"); // email

        sql.append(" ");
        sql.append("TEXT");

        sql.append(", ");

        sql.append("phone"); // phone

        sql.append(" ");
        sql.append("TEXT");

        sql.append(", ");

        sql.append("qq"); // qq

        sql.append(" ");
        sql.append("TEXT");

        sql.append(", ");

        sql.append("ask"); // ask

        sql.append(" ");
        sql.append("TEXT");

        sql.append(", ");

        sql.append("status"); // status

        sql.append(" ");
        sql.append("INTEGER");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        // A numeric default is appended as a number, so the text reads DEFAULT 0. status, ispay,
        // money, score and buyScore default to 0; market, send and level default to 1 below.
        sql.append(0);

        sql.append(", ");

        sql.append("ispay"); // ispay

        sql.append(" ");
        sql.append("INTEGER");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        sql.append(0);

        sql.append(", ");

        sql.append("deadline"); // deadline

        sql.append(" ");
        // SQLite has no LONG type. A declared type of LONG gets NUMERIC affinity, while FLOAT gets
        // REAL affinity because it contains FLOA.
        sql.append("LONG");

        sql.append(", ");

        sql.append("money"); // money

        sql.append(" ");
        sql.append("FLOAT");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        sql.append(0);

        sql.append(", ");

        sql.append("score"); // score

        sql.append(" ");
        sql.append("FLOAT");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        sql.append(0);

        sql.append(", ");

        sql.append("buyScore"); // buyScore

        sql.append(" ");
        sql.append("FLOAT");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        sql.append(0);

        sql.append(", ");

        sql.append("market"); // market

        sql.append(" ");
        sql.append("INTEGER");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        sql.append(1);

        sql.append(", ");

        sql.append("send"); // send

        sql.append(" ");
        sql.append("INTEGER");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        sql.append(1);

        sql.append(", ");

        sql.append("level"); // level

        sql.append(" ");
        sql.append("INTEGER");

        sql.append(" ");
        sql.append("DEFAULT");

        sql.append(" ");
        sql.append(1);

        sql.append(", ");

        sql.append("regist"); // regist

        sql.append(" ");
        sql.append("LONG");

        sql.append(", ");

        sql.append("pay"); // pay

        sql.append(" ");
        sql.append("LONG");

        sql.append(" )");

        sql.append(";");

        // The exception is swallowed, so the only sign of failure a caller gets is the false
        // return.
        try {
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            created = false;
        }

        return created;
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as empty. A missing key or a blank
     * value in any of id, type or account therefore fails the check.
     */
    public static final boolean check(ContentValues values) {
        final String id = values.getAsString("id");
        final String type = values.getAsString("type");
        final String account = values.getAsString("account");

        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(account);
    }

    /**
     * Returns true only when the values pass check(values) and no stored row has the same id, type
     * and account. The result says whether an insert is allowed, not whether one happened.
     */
    public static final boolean check(SQLiteOpenHelper helper, ContentValues values) {
        final boolean created;

        if (!check(values)) {
            created = false;
        } else {
            final SQLiteDatabase db = helper.getWritableDatabase();
            final String selection = buildSelection(values);

            boolean exist = false;

            // The selection holds the quoted values directly, so no selectionArgs are passed.
            Cursor c = db.query(TABLE_NAME, new String[]{
                    "id", "type", "account"
            }, selection, null, null, null, null);

            // A null cursor is counted as no matching row, which lets the insert go ahead.
            if (c != null && c.getCount() > 0) {
                exist = true;
            }

            if (c != null) {
                c.close();
            }

            created = !exist;
        }

        return created;
    }

    /**
     * For id a'b, type 1 and account x, this produces: id = 'a''b' AND type = '1' AND account =
     * 'x'. A null value would be formatted as the literal text null inside the quotes.
     */
    public static String buildSelection(ContentValues values) {
        final String id = values.getAsString("id");
        final String type = values.getAsString("type");
        final String account = values.getAsString("account");

        return String.format("%s = '%s' AND %s = '%s' AND %s = '%s'", "id", escape(id), "type",
                escape(type), "account", escape(account));
    }

    /**
     * Wraps the caller's selection in parentheses so that an OR inside it cannot bind across the
     * added AND. For example, selection type = 'a' OR type = 'b' with a URI ending in 42 and
     * column _id gives (type = 'a' OR type = 'b') AND _id = '42'. The last path segment is used
     * whatever it holds, so this only suits URIs whose last segment is the key.
     */
    public static final String buildSelection(Uri uri, String selection, String column) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(selection)) {
            sb.append('(').append(selection).append(')');
        }

        final String where = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(where)) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column);
            sb.append(" = ");
            sb.append('\'');
            sb.append(escape(where));
            sb.append('\'');
        }

        return sb.toString();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal.
    private static String escape(String value) {
        // Null is returned unchanged, so callers that format or append it write the text null.
        return value == null ? null : value.replace("'", "''");
    }

}
