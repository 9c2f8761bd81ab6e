/*
 * Reacts to a topic chosen in WeiboBroadcastingAct's spinner. It saves the topic's name and index,
 * then switches the activity to its Sina account and loads page 1 with a fresh adapter.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.weibo.WeiboPlatform;

/**
 * 话题微博的标题下拉框：选中一个话题即记下它（INIT_DATA 的 CURRENT_YOWA_WEIBO），从第一页取它的微博；
 * 还没有新浪微博的授权时先打开帐号管理
 */
final class UmwantSelectListener implements AdapterView.OnItemSelectedListener {

	private final WeiboBroadcastingAct act;
	private final String[] topics;

	UmwantSelectListener(WeiboBroadcastingAct act, String[] topics) {
		this.act = act;
		this.topics = topics;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		act.selectedName = topics[position];
		// The index is saved even when loading is skipped below, so the choice is kept.
		act.getSharedPreferences("INIT_DATA", Context.MODE_PRIVATE).edit().putInt("CURRENT_YOWA_WEIBO", position).commit();
		// Without a Sina account nothing is loaded; the account manager opens for Sina instead.
		if (act.sinaAccount == null) {
			AccountManagerAct.startAccountManager(act, WeiboPlatform.sina);
			return;
		}
		act.currentAccount = act.sinaAccount;
		act.platform = WeiboPlatform.sina;
		// 新的话题从空列表开始
		act.adapter = null;
		act.progressBar.setVisibility(View.VISIBLE);
		act.loadPage(1);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
