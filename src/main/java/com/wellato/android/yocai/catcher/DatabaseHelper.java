/*
 * Fixes the cursor factory to null, so subclasses supply only the database name and version plus
 * the abstract create and upgrade callbacks.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 资讯捕手的库的打开帮助（CatcherProvider 与它的校验用 getWritableDatabase）
 */
abstract class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
}
