/*
 * Hosts two tabs for one post, each running a CommentListAct. The first tab, labelled 转发, lists
 * reposts in mode "refa"; the second, labelled 评论, lists comments in mode "Comment". Both tabs
 * pass the "id" and "TYPE" extras through unchanged. Both set "show_title" false so the embedded
 * lists hide their own title bar.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.ui.widget.WeiboTabHost;

public final class CommentAndreAct extends TabActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_broadcasting);
		String weiboId = (String) getIntent().getSerializableExtra("id");
		WeiboPlatform weiboType = (WeiboPlatform) getIntent().getSerializableExtra("TYPE");
		// The layout's tabhost must be a WeiboTabHost, because createIndicator comes from that
		// class.
		WeiboTabHost tabHost = (WeiboTabHost) findViewById(android.R.id.tabhost);

		TabHost.TabSpec spec = tabHost.newTabSpec("reWeibo");
		spec.setIndicator(tabHost.createIndicator("转发"));
		Intent intent = new Intent(getApplicationContext(), CommentListAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", weiboId);
		intent.putExtra("TYPE", weiboType);
		intent.putExtra("show_title", false);
		// Any value other than "Comment" makes CommentListAct load reposts.
		intent.putExtra("key", "refa");
		spec.setContent(intent);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("comment");
		spec.setIndicator(tabHost.createIndicator("评论"));
		intent = new Intent(getApplicationContext(), CommentListAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", weiboId);
		intent.putExtra("TYPE", weiboType);
		intent.putExtra("show_title", false);
		intent.putExtra("key", "Comment");
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
}
