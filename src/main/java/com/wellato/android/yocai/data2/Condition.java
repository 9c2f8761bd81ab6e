package com.wellato.android.yocai.data2;

/**
 * 一个选股条件（5159 的一行）：typeId 为条件的大类，groupName 为组名，label 为显示的文字，value 为提交的值，
 * status 为 1 时可用
 */
public class Condition {

	public int typeId;
	public String groupName;
	public String label;
	public String value;
	public int status;

	/** 下拉框显示的就是 label */
	@Override
	public String toString() {
		return label;
	}
}
