/*
 * Composes a comment on, or a repost of, one weibo post. onCreate reads the post id, the platform
 * ("TYPE") and the mode ("key"), looks up the token and sets the title by mode. It also shows a
 * 140-character countdown, which CommentTextWatcher maintains. The OK button sends the text
 * through requestHelper to the API chosen by platform and mode. The "@" button opens
 * AccountListAct for request 200, and onActivityResult appends the returned "nick" to the typed
 * text.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.data.WeiboContent;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

public class CommentAct extends AbsListHome implements View.OnClickListener {
	/**
	 * The "key" extra is compared against this. Any other value, such as "refa" from
	 * CommentAndreAct, means repost.
	 */
	private String defaultMode = "Comment";
	private String commentMode;
	EditText commentEdit;
	private Button okButton;
	private Button friendButton;
	private WeiboPlatform weiboType;
	private String weiboId;
	private OAuthToken oauthAccount;
	private String showTitle;
	private String currentText;
	WeiboContent weiboContent;
	TextView countText;
	/**
	 * Starts as 140 minus the text length. After onCreate clears the text, that is 140.
	 */
	int remainingChars;
	RequestSender requestHelper = RequestSender.getInstance(new CommentCallback(this));

	@Override
	protected final void setupContent(FrameLayout f) {
		setContentView(R.layout.act_weibo_comment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		currentText = commentEdit.getText().toString();
		// currentText is captured first so the nick lands after whatever was typed; for example,
		// "hi " becomes "hi " + nick.
		if (requestCode == 200 && data != null) {
			String nick = (String) data.getSerializableExtra("nick");
			commentEdit.setText(currentText + nick);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		currentText = commentEdit.getText().toString();
		switch (v.getId()) {
		case R.id.act_weibo_comment_ok:
			// Any platform other than sina takes the tencent branch. The sina calls take the post
			// id before the text, and the tencent calls take the text before the id.
			if (weiboType == WeiboPlatform.sina) {
				if (commentMode.equals(defaultMode))
					SinaWeiboApi.comment(requestHelper, weiboId, commentEdit.getText().toString(), oauthAccount);
				else
					SinaWeiboApi.repost(requestHelper, weiboId, commentEdit.getText().toString(), oauthAccount);
			} else {
				if (commentMode.equals(defaultMode))
					TencentWeiboApi.comment(requestHelper, commentEdit.getText().toString(), weiboId, oauthAccount);
				else
					TencentWeiboApi.repost(requestHelper, commentEdit.getText().toString(), weiboId, oauthAccount);
			}
			break;
		case R.id.act_weibo_comment_friend:
			Intent intent = new Intent(this, AccountListAct.class);
			// AccountListAct reads "weibo_type", not the "TYPE" key this screen uses, and lists
			// friends from the same platform.
			intent.putExtra("weibo_type", weiboType);
			startActivityForResult(intent, 200);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showListView(false);
		weiboId = (String) getIntent().getSerializableExtra("id");
		weiboType = (WeiboPlatform) getIntent().getSerializableExtra("TYPE");
		commentMode = (String) getIntent().getSerializableExtra("key");
		showTitle = getIntent().getStringExtra("show_title");
		oauthAccount = OAuthManager.getInstance().getToken(weiboType);
		okButton = (Button) findViewById(R.id.act_weibo_comment_ok);
		friendButton = (Button) findViewById(R.id.act_weibo_comment_friend);
		commentEdit = (EditText) findViewById(R.id.act_weibo_comment_edit);
		countText = (TextView) findViewById(R.id.act_weibo_comment_text);
		okButton.setOnClickListener(this);
		friendButton.setOnClickListener(this);
		friendButton.setText("@");
		TextView title = (TextView) findViewById(R.id.act_weibo_comment_tile);
		// Both modes start with empty text; only the title differs.
		if (commentMode.equals(defaultMode)) {
			title.setText(R.string.weibo_comment);
			commentEdit.setText("");
		} else {
			title.setText(R.string.weibo_repost);
			commentEdit.setText("");
		}
		remainingChars = 140 - commentEdit.getText().length();
		// Formats weibo_share_input with the remaining count. Initially this is 140.
		countText.setText(String.format(getString(R.string.weibo_share_input, remainingChars)));
		TextWatcher watcher = new CommentTextWatcher(this);
		commentEdit.addTextChangedListener(watcher);
	}
}
