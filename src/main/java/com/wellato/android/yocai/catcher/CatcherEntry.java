/*
 * Serializable value object passed between catcher pages as an intent extra and converted to and
 * from catcher rows by CatcherManager.
 */
package com.wellato.android.yocai.catcher;

import java.io.Serializable;

/**
 * 一个资讯捕手的设置：名称、类型（CatcherType 的名字）、类别码（逗号分隔）、关键词（空格分隔）、城市、排序、
 * 更新间隔（毫秒，设置页的更新时间条所存）、提醒方式、是否启用
 */
public class CatcherEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String type;
	public String categoryCodes;
	public String keywords;
	public String city;
	public int order;
	public int updateInterval;
	public boolean sound;
	public boolean vibrate;
	public boolean light;
	/**
	 * Defaults to true, matching read(), which treats a NULL enabled column as enabled.
	 */
	public boolean enabled = true;
	public boolean modified;
	public long createTime;

	/**
	 * Field-by-field copy in which the String fields share the same instances.
	 */
	public CatcherEntry copy() {
		CatcherEntry entry = new CatcherEntry();
		entry.id = id;
		entry.name = name;
		entry.type = type;
		entry.categoryCodes = categoryCodes;
		entry.keywords = keywords;
		entry.city = city;
		entry.order = order;
		entry.updateInterval = updateInterval;
		entry.sound = sound;
		entry.vibrate = vibrate;
		entry.light = light;
		entry.enabled = enabled;
		entry.modified = modified;
		entry.createTime = createTime;
		return entry;
	}
}
