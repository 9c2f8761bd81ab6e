/*
 * Reads and rewrites one private file that holds a list of custom packs. Both methods lock the
 * class, so a save's read and write run as one step.
 */
package com.wellato.android.yocai.network;

import android.content.Context;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.data2.CustomPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** 本地的自定义资讯包（本地请求 2015 保存），存在程序的私有文件里，同一 id 的包被新的替换 */
public final class CustomPackStore {

	private static final String FILE_NAME = "custom_packs.dat";

	private CustomPackStore() {
	}

	public static synchronized void save(CustomPack pack) {
		final ArrayList<CustomPack> packs = load();
		// Every stored pack with the new pack's id is removed and the new one is appended, so a
		// replaced pack moves to the end; a null id matches nothing.
		for (int i = packs.size() - 1; i >= 0; i--) {
			if (packs.get(i).id != null && packs.get(i).id.equals(pack.id)) {
				packs.remove(i);
			}
		}
		packs.add(pack);
		try {
			final ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
			try {
				out.writeObject(packs);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// 存不下时这次保存作废
		}
	}

	/**
	 * Each call reads a fresh list from the file, and a missing or unreadable file gives an empty
	 * list.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized ArrayList<CustomPack> load() {
		final File file = file();
		if (file.exists()) {
			try {
				final FileInputStream fileIn = new FileInputStream(file);
				try {
					final ObjectInputStream in = new ObjectInputStream(fileIn);
					return (ArrayList<CustomPack>) in.readObject();
				} finally {
					fileIn.close();
				}
			} catch (Exception e) {
				// 读不出时当作没有
			}
		}
		return new ArrayList<CustomPack>();
	}

	private static File file() {
		final Context context = MainApplication.getContext();
		return new File(context.getFilesDir(), FILE_NAME);
	}
}
