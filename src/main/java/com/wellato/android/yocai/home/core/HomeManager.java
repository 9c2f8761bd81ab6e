/*
 * Keeps home items in the SQLite table home_item, one row per id, behind a singleton tied to the
 * application context. Every read goes through read, which returns rows in rowid order and fills
 * each item's alternate from the row its alternate_id names. Every write goes through write, which
 * updates the row with the item's id and inserts the whole item when no row matched. draggingId,
 * set by onItemDragStart and cleared by onItemDragEnd, is the one state kept outside the database,
 * and getItemCount leaves that item out.
 */
package com.wellato.android.yocai.home.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.home.model.HomeItem;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 首页各项在本机的存储（SQLite 库 home.db 的表 home_item，一项一行，以 id 为键）：
 * 自选股、大盘指数、贵金属等列表项，以及首页格子中的项（所在页、格子、文件夹）。
 * 取法：getInstance()（用程序的 Context）或 getInstance(Context)。
 */
public final class HomeManager {

	/**
	 * Raising this runs onUpgrade, which drops the table together with every stored item.
	 */
	private static final String DB_NAME = "home.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "home_item";

	/**
	 * These names serve both the CREATE TABLE in HomeDatabase and every query and ContentValues
	 * key, so a rename changes both; an existing home.db only gets the renamed column once
	 * DB_VERSION rises.
	 */
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String CODE = "code";
	private static final String NAME = "name";
	private static final String TITLE = "title";
	private static final String SYMBOL = "symbol";
	private static final String FULL_CODE = "full_code";
	private static final String SUMMARY = "summary";
	private static final String CATEGORY = "category";
	private static final String DESCRIPTION = "description";
	private static final String ICON = "icon";
	private static final String BACKGROUND = "background";
	private static final String ICON_URI = "icon_uri";
	private static final String INTENT = "intent";
	private static final String ALTERNATE_ID = "alternate_id";
	private static final String STATE = "state";
	private static final String LEVEL = "level";
	private static final String PAGE = "page";
	private static final String CELL_INDEX = "cell_index";
	private static final String POS_X = "pos_x";
	private static final String POS_Y = "pos_y";
	private static final String FOLDER_ID = "folder_id";
	private static final String DISPLAY_STATE = "display_state";

	private static HomeManager instance;

	private final Context appContext;
	private final HomeDatabase database;
	/** 正被拖动的项的 id，没有拖动时为 null */
	private String draggingId;

	private HomeManager(Context context) {
		appContext = context;
		database = new HomeDatabase(context);
	}

	public static HomeManager getInstance() {
		return getInstance(MainApplication.getContext());
	}

	/**
	 * The application context is compared by identity; a different one replaces the instance, and
	 * with it the database helper and any draggingId in progress. Synchronization covers only this
	 * check and the creation, not the queries made later.
	 */
	public static synchronized HomeManager getInstance(Context context) {
		final Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new HomeManager(app);
		}
		return instance;
	}

	/**
	 * 按条件查出各项，条件为 SQL 的 where 部分（列名见本类，如 "id in ('a', 'b')"），由调用方拼好并处理引号。
	 * @return 按存入的先后排列；一项也没有时为 null
	 */
	public ArrayList<HomeItem> query(String where) {
		return read(where, null);
	}

	/** 本机是否存有这个代码的项（不论状态） */
	public boolean contains(String code) {
		return count(CODE + "=?", new String[] { code }) > 0;
	}

	/** 这个代码的项的状态（HomeItem.Info.state）；没有这项时为 -1 */
	public int getStatus(String code) {
		// With limit 1 and no ordering, when several rows share this code the state comes from
		// whichever row SQLite returns first.
		final Cursor cursor = database.getReadableDatabase().query(TABLE, new String[] { STATE }, CODE + "=?",
				new String[] { code }, null, null, null, "1");
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/** 把已存的这个代码的项重新加回首页：类型改为 type，状态改为正常（1） */
	public void add(String code, int type) {
		// Only updates: when no row has this code nothing is inserted, and every row with the code
		// is changed.
		final ContentValues values = new ContentValues();
		values.put(TYPE, Integer.valueOf(type));
		values.put(STATE, Integer.valueOf(1));
		database.getWritableDatabase().update(TABLE, values, CODE + "=?", new String[] { code });
	}

	/**
	 * 某一类型的各项（8 自选股、10 大盘指数、11 贵金属…）
	 * @return 一项也没有时为 null
	 */
	public ArrayList<HomeItem> getItems(int type) {
		return read(TYPE + "=?", new String[] { String.valueOf(type) });
	}

	/** 写入一项的全部内容（按 id，没有这一行时新增） */
	public void updateItem(HomeItem item) {
		write(item, values(item));
	}

	/** 只写入一项的位置：所在文件夹、页、格子与行列（按 id，没有这一行时写入全部内容） */
	public void updateFolderItem(HomeItem item) {
		// Place-only values; if write finds no row with this id it inserts values(item) instead,
		// so a new row always gets the full content.
		final ContentValues values = new ContentValues();
		putPlace(values, item);
		write(item, values);
	}

	/** 文件夹中的项数；正被拖动的项不算（拖出文件夹时，数目先减掉它） */
	public int getItemCount(String folderId) {
		// For example, a folder holding three rows, one of which has the id in draggingId, counts
		// 2; the dragged id is left out only while draggingId is set.
		if (draggingId == null) {
			return count(FOLDER_ID + "=?", new String[] { folderId });
		}
		return count(FOLDER_ID + "=? AND " + ID + "<>?", new String[] { folderId, draggingId });
	}

	public void onItemDragStart(String id) {
		draggingId = id;
	}

	/**
	 * Cleared only for the same id, so the end of an older drag does not clear the id of a newer
	 * one.
	 */
	public void onItemDragEnd(String id) {
		if (TextUtils.equals(draggingId, id)) {
			draggingId = null;
		}
	}

	private int count(String where, String[] args) {
		final Cursor cursor = database.getReadableDatabase().query(TABLE, new String[] { "count(*)" }, where, args,
				null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private void write(HomeItem item, ContentValues values) {
		// An item without an id has no row to match, so nothing is written for it.
		if (item == null || item.id == null) {
			return;
		}
		final SQLiteDatabase db = database.getWritableDatabase();
		// update returns the number of rows matched by id; 0 means the row is new, and then the
		// full values go in, whatever the caller passed.
		if (db.update(TABLE, values, ID + "=?", new String[] { item.id }) == 0) {
			db.insert(TABLE, null, values(item));
		}
	}

	private ArrayList<HomeItem> read(String where, String[] args) {
		// Rows come in rowid order, which update leaves untouched, so an item keeps its place in
		// the list when it is rewritten.
		final Cursor cursor = database.getReadableDatabase().query(TABLE, null, where, args, null, null, "rowid");
		final ArrayList<HomeItem> items = new ArrayList<HomeItem>();
		// Alternate ids are gathered while the cursor is open so that their lookups can run after
		// it is closed.
		final ArrayList<String> alternates = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				items.add(toItem(cursor));
				alternates.add(cursor.getString(cursor.getColumnIndex(ALTERNATE_ID)));
			}
		} finally {
			cursor.close();
		}
		// 代替项只取一层
		for (int i = 0; i < items.size(); i++) {
			final String alternateId = alternates.get(i);
			if (alternateId != null) {
				// The alternate is built by toItem alone, so its own alternate stays null; an
				// alternate_id with no row leaves item.alternate null.
				final Cursor alt = database.getReadableDatabase().query(TABLE, null, ID + "=?",
						new String[] { alternateId }, null, null, null, "1");
				try {
					if (alt.moveToFirst()) {
						items.get(i).alternate = toItem(alt);
					}
				} finally {
					alt.close();
				}
			}
		}
		return items.isEmpty() ? null : items;
	}

	private static HomeItem toItem(Cursor c) {
		final HomeItem item = new HomeItem();
		item.id = string(c, ID);
		item.type = c.getInt(c.getColumnIndex(TYPE));
		item.code = string(c, CODE);
		item.name = string(c, NAME);
		item.title = string(c, TITLE);
		item.symbol = string(c, SYMBOL);
		item.fullCode = string(c, FULL_CODE);
		item.summary = string(c, SUMMARY);
		item.category = string(c, CATEGORY);
		item.desc = string(c, DESCRIPTION);
		item.icon = string(c, ICON);
		item.background = string(c, BACKGROUND);
		item.iconUri = string(c, ICON_URI);
		final String intent = string(c, INTENT);
		// The intent is stored in its toUri(0) form (see values); a string that parseUri rejects
		// gives an item without an intent instead of failing the read.
		if (intent != null) {
			try {
				item.intent = Intent.parseUri(intent, 0);
			} catch (URISyntaxException e) {
				item.intent = null;
			}
		}
		item.info.state = c.getInt(c.getColumnIndex(STATE));
		item.info.level = c.getInt(c.getColumnIndex(LEVEL));
		item.page = c.getInt(c.getColumnIndex(PAGE));
		item.cellIndex = c.getInt(c.getColumnIndex(CELL_INDEX));
		item.position.x = c.getInt(c.getColumnIndex(POS_X));
		item.position.y = c.getInt(c.getColumnIndex(POS_Y));
		item.folderId = string(c, FOLDER_ID);
		item.displayState = c.getInt(c.getColumnIndex(DISPLAY_STATE));
		return item;
	}

	private static String string(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	/**
	 * The fallbacks for a null info, state 1 and level 0, match the column defaults in onCreate;
	 * alternate is saved only as its id, not as a row of its own.
	 */
	private static ContentValues values(HomeItem item) {
		final ContentValues values = new ContentValues();
		values.put(ID, item.id);
		values.put(TYPE, Integer.valueOf(item.type));
		values.put(CODE, item.code);
		values.put(NAME, item.name);
		values.put(TITLE, item.title);
		values.put(SYMBOL, item.symbol);
		values.put(FULL_CODE, item.fullCode);
		values.put(SUMMARY, item.summary);
		values.put(CATEGORY, item.category);
		values.put(DESCRIPTION, item.desc);
		values.put(ICON, item.icon);
		values.put(BACKGROUND, item.background);
		values.put(ICON_URI, item.iconUri);
		values.put(INTENT, item.intent == null ? null : item.intent.toUri(0));
		values.put(ALTERNATE_ID, item.alternate == null ? null : item.alternate.id);
		values.put(STATE, Integer.valueOf(item.info == null ? 1 : item.info.state));
		values.put(LEVEL, Integer.valueOf(item.info == null ? 0 : item.info.level));
		putPlace(values, item);
		return values;
	}

	/**
	 * Shared by full and place-only writes; a null position stores -1 for both pos_x and pos_y,
	 * the same as the column default.
	 */
	private static void putPlace(ContentValues values, HomeItem item) {
		values.put(FOLDER_ID, item.folderId);
		values.put(PAGE, Integer.valueOf(item.page));
		values.put(CELL_INDEX, Integer.valueOf(item.cellIndex));
		values.put(POS_X, Integer.valueOf(item.position == null ? -1 : item.position.x));
		values.put(POS_Y, Integer.valueOf(item.position == null ? -1 : item.position.y));
		values.put(DISPLAY_STATE, Integer.valueOf(item.displayState));
	}

	/** 库 home.db 与表 home_item */
	private static final class HomeDatabase extends SQLiteOpenHelper {

		HomeDatabase(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " TEXT PRIMARY KEY, " + TYPE + " INTEGER, " + CODE
					+ " TEXT, " + NAME + " TEXT, " + TITLE + " TEXT, " + SYMBOL + " TEXT, " + FULL_CODE + " TEXT, "
					+ SUMMARY + " TEXT, " + CATEGORY + " TEXT, " + DESCRIPTION + " TEXT, " + ICON + " TEXT, "
					+ BACKGROUND + " TEXT, " + ICON_URI + " TEXT, " + INTENT + " TEXT, " + ALTERNATE_ID + " TEXT, "
					+ STATE + " INTEGER DEFAULT 1, " + LEVEL + " INTEGER DEFAULT 0, " + PAGE + " INTEGER DEFAULT 0, "
					+ CELL_INDEX + " INTEGER DEFAULT -1, " + POS_X + " INTEGER DEFAULT -1, " + POS_Y
					+ " INTEGER DEFAULT -1, " + FOLDER_ID + " TEXT, " + DISPLAY_STATE + " INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
