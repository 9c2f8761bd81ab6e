/*
 * Formats each score record into one text row of time, signed score change and memo; each item is
 * read as a map.
 */
package com.wellato.android.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.ui.ListAdapterBase;

import java.util.Map;

/** 积分记录：每行“时间 变动 说明”，末尾一行为下一页 */
final class ScoreRecordAdapter extends ListAdapterBase {

	ScoreRecordAdapter(UserScoreRecordPage page, Context context) {
		super(context);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final TextView view = (TextView) super.getItemView(position, convertView, parent);
		final Map<?, ?> record = (Map<?, ?>) getItem(position);
		final String score = String.valueOf(record.get("score"));
		// A positive value gets a plus sign and a negative one keeps its own sign: 5 shows "+5"
		// and -3 stays "-3". A missing score prints "+null".
		view.setText(record.get("time") + "  " + (score.startsWith("-") ? score : "+" + score) + "  " + record.get("memo"));
		return view;
	}
}
