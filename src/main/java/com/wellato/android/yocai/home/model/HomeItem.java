package com.wellato.android.yocai.home.model;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 首页上的一项：自选股（type 8）、大盘指数（10）、贵金属（11），或首页格子里的一项
 * （0、1、4 为系统项，2 收藏，3 自定义包，5 文件夹）。HomeManager 把它存在本机，服务器的列表也按同名字段读成它。
 */
public class HomeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 同步状态与级别 */
	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 0 本机已删、待服务器删除；1 正常；2 已移出首页、可再添加 */
		public int state = 1;
		/** 2 及以上为系统项，不能删除 */
		public int level;
	}

	/** 在首页格子中的行列；不在格子里（在文件夹中）时为 -1 */
	public static class Position implements Serializable {

		private static final long serialVersionUID = 1L;

		public int x;
		public int y;
	}

	public String id;
	public int type;
	public String code;
	public String name;
	public String title;
	public String symbol;
	public String fullCode;
	public String summary;
	public String category;
	public String desc;

	/** 图标：res://资源名，或 static/pkgs/ 下的文件名 */
	public String icon;
	/** 图标的底：res://资源名 */
	public String background;
	public String iconUri;
	/** 程序还不是默认桌面时代替本项显示的项 */
	public HomeItem alternate;
	/** 打开本项的 Intent（Intent 不能序列化，随本项序列化时不带上） */
	public transient Intent intent;

	public Info info = new Info();

	/** 所在的页 */
	public int page;
	/** 页中的格子序号 */
	public int cellIndex;
	public Position position = new Position();
	/** 所在文件夹的 id，不在文件夹中为 null */
	public String folderId;
	public int displayState;
	/** 正被拖动 */
	public boolean dragging;

	/**
	 * 本项的描述（JSON）：id、type、code、name、title，以及 "Intent"，其 id 为本项的代码（没有代码时为本项 id），
	 * 有 Intent 时带上它的 action 与 uri。
	 */
	public String getContent() {
		final JSONObject content = new JSONObject();
		try {
			content.put("id", id);
			content.put("type", type);
			content.put("code", code);
			content.put("name", name);
			content.put("title", title);
			final JSONObject target = new JSONObject();
			target.put("id", TextUtils.isEmpty(code) ? id : code);
			if (intent != null) {
				target.put("action", intent.getAction());
				target.put("uri", intent.toUri(0));
			}
			content.put("Intent", target);
		} catch (JSONException e) {
			// put 只在键为 null 或数值非法时抛出，这里不会发生
		}
		return content.toString();
	}

	/** 两项是否为同一项：同一个对象，或 id 相同（不为 null）；有一项为 null（另一项不为 null）时不同 */
	public static boolean isSame(HomeItem a, HomeItem b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a.id != null && a.id.equals(b.id);
	}
}
