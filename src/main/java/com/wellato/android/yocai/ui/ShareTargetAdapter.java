/*
 * Lists ShareActivity's share targets as text rows with an icon and label, and builds for any
 * position an Intent aimed at that target.
 */
package com.wellato.android.yocai.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** ShareActivity 的渠道列表：每项显示渠道的图标和名字，点击得到发给它的 Intent */
final class ShareTargetAdapter extends BaseAdapter {

	private final ShareActivity act;
	/**
	 * Untyped list whose elements must be ShareTarget, because getView and getIntent cast them.
	 */
	private final List targets;

	ShareTargetAdapter(ShareActivity act) {
		this.act = act;
		// Targets are queried once, at construction, and later changes are not picked up.
		this.targets = act.queryShareTargets();
	}

	/** 分享内容发往第 position 个渠道的 Intent */
	Intent getIntent(int position) {
		final ShareTarget target = (ShareTarget) targets.get(position);
		// act.shareIntent is copied, so each target gets its own Intent and the shared one is not
		// changed.
		final Intent intent = new Intent(act.shareIntent);
		// Setting the component sends the content to exactly this package and activity rather than
		// letting the system choose.
		intent.setComponent(new ComponentName(target.info.activityInfo.packageName, target.info.activityInfo.name));
		return intent;
	}

	public int getCount() {
		return targets.size();
	}

	public Object getItem(int position) {
		return targets.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView. Otherwise a simple list item is
		// inflated.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) act.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		final ShareTarget target = (ShareTarget) targets.get(position);
		view.setText(target.label);
		// The icon is drawn at its own size to the left of the label.
		view.setCompoundDrawablesWithIntrinsicBounds(target.icon(), null, null, null);
		return view;
	}
}
