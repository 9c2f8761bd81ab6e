/*
 * Plain serializable holder of a word's name, type and level, with no behaviour.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 关键字云（KeywordsFlow）里的一个词：名称、种类与热度等级
 */
public class Keyword implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public int type;
	public int level;
}
