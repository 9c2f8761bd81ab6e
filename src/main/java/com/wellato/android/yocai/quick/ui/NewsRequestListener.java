/*
 * Callback a column uses to ask its owner for news, passing the column view itself.
 */
package com.wellato.android.yocai.quick.ui;

/** 栏目第一次展开时要它的资讯 */
public interface NewsRequestListener {

	void onRequest(NewsView view);
}
