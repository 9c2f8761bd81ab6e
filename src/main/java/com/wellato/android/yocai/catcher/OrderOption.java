/*
 * One sort choice; toString returns name, so array adapters display it directly.
 */
package com.wellato.android.yocai.catcher;

/** 排序方式的一项：value 存进 CatcherEntry.order，name 显示 */
final class OrderOption {

	int value;
	String name;

	OrderOption() {
	}

	OrderOption(int value, String name) {
		this.value = value;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
