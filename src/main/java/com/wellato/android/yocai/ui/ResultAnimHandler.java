/*
 * When the vote results appear on TopicContentAct, each result row's bar is animated to its share
 * of all votes.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.wellato.android.yocai.data2.MenuItem2;

import java.util.ArrayList;

/** 投票结果显示后，每行的色条按它的得票比例伸长 */
class ResultAnimHandler extends Handler {

	private final TopicContentAct act;
	private final ArrayList voteDatas;

	ResultAnimHandler(TopicContentAct act, ArrayList voteDatas) {
		this.act = act;
		this.voteDatas = voteDatas;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loop stops at the shorter of the result rows and the vote list, so neither is
		// indexed past its end.
		for (int i = 0; i < act.resultLayout.getChildCount() && i < voteDatas.size(); i++) {
			// The share is a whole percent: 3 votes out of 8 gives round(37.5) = 38. A total of
			// zero gives 0 instead of dividing. The bar animated is the child view with id 2 in
			// each row.
			int rate = act.totalScores == 0 ? 0 : Math.round(((MenuItem2) voteDatas.get(i)).voteCount * 100.0F / act.totalScores);
			((ViewGroup) act.resultLayout.getChildAt(i)).findViewById(2).startAnimation(TopicContentAct.createScaleAnimation(rate));
		}
	}
}
