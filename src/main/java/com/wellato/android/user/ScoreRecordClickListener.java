/*
 * Switches the score-record page between its two tabs. The first tab's id shows the record list
 * and hides the web view; any other id does the reverse.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 积分记录页的两个标签：积分记录（列表）、积分规则（网页） */
final class ScoreRecordClickListener implements View.OnClickListener {

	private final UserScoreRecordPage page;

	ScoreRecordClickListener(UserScoreRecordPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		final boolean records = v.getId() == R.id.user_score_infor1;
		page.findViewById(android.R.id.list).setVisibility(records ? View.VISIBLE : View.GONE);
		page.findViewById(R.id.user_score_webview).setVisibility(records ? View.GONE : View.VISIBLE);
		// The selected state of the two tab buttons always follows which content is visible.
		page.findViewById(R.id.user_score_infor1).setSelected(records);
		page.findViewById(R.id.user_score_infor2).setSelected(!records);
	}
}
