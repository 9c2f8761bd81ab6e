/*
 * Serializable holder carrying one public name field and no behaviour.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 可拖动排序列表的一项（拖动时浮起的那一行显示它的名称）
 */
public class SortItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
}
