/*
 * Keeps collected news items and packs in memory and writes both lists to one private file after
 * each change. getInstance creates the single instance and loads the file once. Every public
 * method is synchronized on that instance, and the getters return copies.
 */
package com.wellato.android.yocai.network;

import android.content.Context;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.NewsItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 本地收藏：收藏的资讯（本地请求 2006 列出、2010 删除）与收藏的资讯包（2002），存在程序的私有文件里。
 */
public final class CollectManager {

	private static final String FILE_NAME = "collect.dat";

	private static CollectManager instance;

	private ArrayList<NewsItem> news = new ArrayList<NewsItem>();
	private ArrayList<HomeItemInfo> packs = new ArrayList<HomeItemInfo>();

	public static synchronized CollectManager getInstance() {
		if (instance == null) {
			instance = new CollectManager();
			instance.load();
		}
		return instance;
	}

	/** 收藏一条资讯；同一 urlNumber 只收一次 */
	public synchronized void add(NewsItem item) {
		for (NewsItem old : news) {
			// Items with a null urlNumber never match, so each one is added again.
			if (old.urlNumber != null && old.urlNumber.equals(item.urlNumber)) {
				return;
			}
		}
		news.add(item);
		save();
	}

	public synchronized void remove(NewsItem item) {
		// Walking backwards keeps the indices valid while every item with the same urlNumber is
		// removed; the file is rewritten even when none matched.
		for (int i = news.size() - 1; i >= 0; i--) {
			if (news.get(i).urlNumber != null && news.get(i).urlNumber.equals(item.urlNumber)) {
				news.remove(i);
			}
		}
		save();
	}

	/** 收藏的资讯，先收藏的在前 */
	public synchronized ArrayList<NewsItem> getNews() {
		// A copy, so callers can change the list without touching the stored one.
		return new ArrayList<NewsItem>(news);
	}

	public synchronized void addPack(HomeItemInfo pack) {
		// A pack with a null id never counts as collected, so it is added each time.
		if (!isCollected(pack.id)) {
			packs.add(pack);
			save();
		}
	}

	/** 收藏的资讯包，先收藏的在前 */
	public synchronized ArrayList<HomeItemInfo> getPacks() {
		return new ArrayList<HomeItemInfo>(packs);
	}

	/** 资讯包是否已收藏 */
	public synchronized boolean isCollected(String packId) {
		for (HomeItemInfo pack : packs) {
			if (pack.id != null && pack.id.equals(packId)) {
				return true;
			}
		}
		return false;
	}

	private File file() {
		final Context context = MainApplication.getContext();
		return new File(context.getFilesDir(), FILE_NAME);
	}

	/**
	 * Reads news and then packs, the order save writes them in; any failure, even after news was
	 * read, resets both lists to empty.
	 */
	@SuppressWarnings("unchecked")
	private void load() {
		final File file = file();
		if (!file.exists()) {
			return;
		}
		try {
			final FileInputStream fileIn = new FileInputStream(file);
			try {
				final ObjectInputStream in = new ObjectInputStream(fileIn);
				news = (ArrayList<NewsItem>) in.readObject();
				packs = (ArrayList<HomeItemInfo>) in.readObject();
			} finally {
				fileIn.close();
			}
		} catch (Exception e) {
			news = new ArrayList<NewsItem>();
			packs = new ArrayList<HomeItemInfo>();
		}
	}

	private void save() {
		try {
			final ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
			try {
				out.writeObject(news);
				out.writeObject(packs);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// 存不下时收藏只留在内存里
		}
	}
}
