/*
 * Plain holder for a weibo API reply, with getters, where getList turns data into a list.
 */
package com.wellato.android.yocai.api;

import java.util.ArrayList;

/**
 * 微博接口（新浪 6xxx、腾讯 7xxx）的应答：code 为 "0" 时成功；data 为结果（列表或对象），extra 为附带的信息（如分页的游标）
 */
public class ApiResponse {

	public String code;
	public Object data;
	public Object extra;

	public String getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public Object getExtra() {
		return extra;
	}

	/** 结果列表：data 是列表时即 data，没有结果时为空列表，单个结果时为只有它的列表 */
	public ArrayList getList() {
		// Example: an ArrayList is returned as is, a single object comes back in a new one-element
		// list, and null gives an empty list.
		if (data instanceof ArrayList) {
			return (ArrayList) data;
		}
		final ArrayList list = new ArrayList();
		if (data != null) {
			list.add(data);
		}
		return list;
	}
}
