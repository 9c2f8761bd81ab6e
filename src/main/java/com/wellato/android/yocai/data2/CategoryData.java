/*
 * A serializable market category with a code, a name and a title.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 资讯市场的一个类目（资讯包货架按它的 code 取包）
 */
public class CategoryData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String name;
	public String title;
}
