package com.wellato.android.yocai.data2;

/**
 * 搜索的种类，name() 即请求参数 type 的值
 */
public enum SearchType {
	xw, gp, kt, wb, cb, dx, quick
}
