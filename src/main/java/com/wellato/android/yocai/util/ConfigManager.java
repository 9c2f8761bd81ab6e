/*
 * Parses categories.txt into market and quick category lists, shared through one process-wide
 * instance. Each getter returns a new copy, so callers may change the copy freely.
 */
package com.wellato.android.yocai.util;

import android.content.Context;

import com.wellato.android.yocai.data2.MenuItem2;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 程序自带的配置：资讯市场的类目与快讯的栏目，写在 assets 的 categories.txt 中，
 * 每行“代码,名称”，快讯的栏目在行末加“,quick”；# 开头的行为注释。服务器的类目（5002）到来之前先用它们
 */
public final class ConfigManager {

	private static final String CONFIG_ASSET = "categories.txt";

	private static ConfigManager instance = null;

	private final Context context;
	private ArrayList<MenuItem2> categories = null;
	private ArrayList<MenuItem2> quickCategories = null;

	private ConfigManager(Context context) {
		this.context = context;
	}

	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** 资讯市场的类目（code、name）；reload 为 true 时重新读配置 */
	public synchronized ArrayList getCategories(boolean reload) {
		if (reload || categories == null) {
			load();
		}
		// reload also rebuilds the quick list, because load fills both lists.
		return new ArrayList<MenuItem2>(categories);
	}

	/** 快讯的栏目（code、name） */
	public synchronized ArrayList getQuickCategories() {
		if (quickCategories == null) {
			load();
		}
		return new ArrayList<MenuItem2>(quickCategories);
	}

	private void load() {
		categories = new ArrayList<MenuItem2>();
		quickCategories = new ArrayList<MenuItem2>();
		String text = "";
		try {
			text = StreamUtil.read(context.getAssets().open(CONFIG_ASSET)).toString();
		} catch (IOException e) {
			// 没有配置时没有本地的类目
		}
		// A missing asset leaves the text empty; splitting it gives one empty line, which is
		// skipped, so both lists end up empty.
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			// "12,Stocks,quick" joins the quick list, "12,Stocks" or any other third field joins
			// the market list, and "12" alone is dropped. The earlier trim also removes a trailing
			// carriage return.
			final String[] fields = line.split(",");
			if (fields.length < 2) {
				continue;
			}
			final MenuItem2 item = new MenuItem2();
			item.code = fields[0].trim();
			item.name = fields[1].trim();
			if (fields.length > 2 && "quick".equals(fields[2].trim())) {
				item.type = "quick";
				quickCategories.add(item);
			} else {
				item.type = "category";
				categories.add(item);
			}
		}
	}
}
