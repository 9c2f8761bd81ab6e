/*
 * Serializable row type that carries only a title.
 */
package com.wellato.android.yocai.quick.model;

import java.io.Serializable;

/**
 * 快报栏目里的小标题行
 */
public class NewsHeader implements NewsEntry, Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
}
