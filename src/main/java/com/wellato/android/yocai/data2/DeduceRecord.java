/*
 * A serializable record stored by HistoryStore, which finds and deletes records by uri.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一次手动推演存下的记录：推演图的图片地址、存的时间（yyyy-MM-dd HH:mm）与类型（1 为手动推演）
 */
public class DeduceRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String uri;
	public String time;
	public int type;
}
