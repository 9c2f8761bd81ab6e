/*
 * Forwards every onNewsLoaded callback unchanged to the NewsAct it was built with; it keeps no
 * state and filters nothing.
 */
package com.wellato.android.yocai.quick;

import android.os.Message;

import com.wellato.android.yocai.quick.contorl.NewsClickListener;

/** 栏目的资讯到了：交给 NewsAct 放进它的栏目 */
final class NewsClickHandler implements NewsClickListener {

	private final NewsAct act;

	NewsClickHandler(NewsAct act) {
		this.act = act;
	}

	public void onNewsLoaded(boolean hasData, Message msg, Object data) {
		act.onNewsDataLoaded(hasData, msg, data);
	}
}
