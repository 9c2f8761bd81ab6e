/*
 * A serializable variety inside an info package, with an id, a name and two type strings.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 资讯包里的一个品种（请求码 5016 的一项）：id 为它的资讯栏目（5003 的 sid）
 */
public class Category2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String type;
	public String queryType;
}
