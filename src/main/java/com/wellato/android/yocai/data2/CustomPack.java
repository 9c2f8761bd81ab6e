/*
 * A serializable custom package; d is an untyped list of the selected site entries.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户自定义的资讯包：编号、名称与选中的网址列表 d
 */
public class CustomPack implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	/** 选中的网址项 */
	public ArrayList d;
}
