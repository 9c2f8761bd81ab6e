/*
 * Copies the bundled market.db from assets into the app's database path on first use; later calls
 * return at once because the file exists.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 程序带的 market.db（城市表 city 等）：第一次用到时从 assets 复制到程序的数据库目录 */
final class MarketDatabase {

	static final String NAME = "market.db";

	private MarketDatabase() {
	}

	static void prepare(Context context) {
		final File file = context.getDatabasePath(NAME);
		if (file.exists()) {
			return;
		}
		try {
			// Creates the parent directory first, since the database path's directory may not
			// exist yet.
			file.getParentFile().mkdirs();
			final InputStream in = context.getAssets().open(NAME);
			final OutputStream out;
			try {
				out = new FileOutputStream(file);
			} catch (IOException e) {
				// Closes the asset stream before rethrowing, so it is not left open when the
				// output file cannot be created.
				in.close();
				throw e;
			}
			try {
				final byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (Exception e) {
			// Any failure deletes the partial copy, so the next call finds no file and tries
			// again.
			file.delete();
		}
	}
}
