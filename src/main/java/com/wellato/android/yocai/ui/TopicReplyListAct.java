/*
 * Shows one comment with its header and a paged list of its replies, and lets the comment's author
 * edit or delete it. onCreate reads the comment, topic, category data and file folder from the
 * intent, fills the header and asks for page 1 with request 5137, and each reply page is appended
 * to the adapter. Edit and delete rights depend on commentKey, which only a reply to request 5100
 * sets, so a user's choice is parked in pendingAction until that reply arrives. Child screens that
 * return RESULT_OK make the list reload, and changed makes the back key return RESULT_OK to the
 * caller.
 */
package com.wellato.android.yocai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CommentItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.task.AudioPlayTask;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.usercenter.AccountAdapter;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 评论回复列表页面
 */
public final class TopicReplyListAct extends AbsListHome implements View.OnClickListener,PageListener{
	/**
	 * Page requested by loadComments. It starts at 1, is set by loadPage, and is reset to 1 on a
	 * refresh and when a reply or login comes back OK.
	 */
	private int page = 1;
	
	public boolean enabled = false;
	public boolean autoRefresh = true;
	
	private TextView timeView;
	private TextView nameView;
	private TextView repostView;
	private TextView contentView;
	private ImageView soundView;
	
	private String filePath;
	private String categoryData;

	// 待执行的操作: "-1" 无, "1" 编辑, "2" 删除
	private String pendingAction = "-1";
	
	private MenuItem2 topic;
	private CommentItem comment;
	private CommentListAdapter adapter38;

	private String commentKey = null;
	private boolean changed = false;
	
	/**
	 * Sends request 5100, uncached, with time set to 1. Its reply stores commentKey and reruns
	 * updateCommentButtons, so every call also acts on whatever pendingAction holds at that
	 * moment; it runs on each resume and on each delete tap.
	 */
	private void showUserGuide() {
		Message request = Message.obtain(null, 5100);
		RequestParams.setCacheable(request, false);
		RequestParams.prepare(request);
		RequestParams.put("time", 1, request);
		getDataManager().send(request);
	}
	
	/**
	 * Asks for reply page page of this comment by its code. position is sent with the request and
	 * read back from the reply message in handleMessage: 0 scrolls the list to the top once the
	 * items are added, while a negative value, as sent by loadPage, leaves the scroll position
	 * alone.
	 */
	private void loadComments(int position) {
		Message request = Message.obtain(null, 5137);
		RequestParams.put("fcode", comment.code, request);
		RequestParams.put("page", page, request);
		RequestParams.prepare(request);
		RequestParams.setCacheable(request, false);
		RequestParams.put("position", position, request);
		getDataManager().send(request);
	}
	
	/**
	 * The author may act only when the signed-in user's id equals comment.userId and
	 * Constants.isWithinEditTime accepts commentKey and comment.time; with a null comment or no
	 * signed-in user the controls are hidden. Runs after every 5137 reply and every successful
	 * 5100 reply.
	 */
	private void updateCommentButtons(){
		final CommentItem comment = this.comment;
		final UserInfo user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
		final String commentKey = this.commentKey;
		
		final TextView delView = (TextView) findViewById(R.id.item_topic_comment_del);
		final TextView edtView = (TextView) findViewById(R.id.item_topic_comment_del);
		
		if (comment != null && user != null
				&& TextUtils.equals(comment.userId, user.userId)
				&& Constants.isWithinEditTime(commentKey, comment.time)) {
			//3、自己刚发送的微博，评论数为0时可以进行修改，否则只能删除不能修改
			final boolean editable;
			// Editing is allowed only while no replies are listed, meaning a null or empty
			// adapter. For example, with two loaded replies editable is false and a pending edit
			// only shows comment_cannot_edit.
			if (adapter38 == null || (adapter38 != null && adapter38.isEmpty())) {
				edtView.setVisibility(View.VISIBLE);
				edtView.setOnClickListener(this);
				editable = true;
			} else {
				edtView.setVisibility(View.GONE);
				edtView.setOnClickListener(null);
				editable = false;
			}
			delView.setVisibility(View.VISIBLE);
			delView.setOnClickListener(this);

			// pendingAction "1" opens TopicCommentAct in update mode with request code 65798, and
			// onActivityResult then copies the edited text back into the header.
			if (TextUtils.equals(pendingAction, "1")) {
				if (editable) {
					final CommentItem comm = this.comment;
					final Intent intent = new Intent(this, TopicCommentAct.class);
					intent.putExtra("data", topic);
					intent.putExtra("comment", comm);
					intent.putExtra("update", true);
					startActivityForResult(intent, 65798);
				} else {
					ToastUtil.show(R.string.comment_cannot_edit);
				}
			} else if (TextUtils.equals(pendingAction, "2")) {
				// pendingAction "2" sends delete request 5135 at once with the progress bar
				// showing. A 200 reply finishes the screen with RESULT_OK, and handleError hides
				// the bar and shows del_comment_failed.
				final CommentItem comm = this.comment;
				findViewById(R.id.act_item_list_progressbar).setVisibility(
						View.VISIBLE);
				Message request = Message.obtain(null, 5135);
				RequestParams.put("code", comm.code, request);
				getDataManager().send(request);
			}
		} else {
			delView.setVisibility(View.GONE);
			delView.setOnClickListener(null);
			edtView.setVisibility(View.GONE);
			edtView.setOnClickListener(null);
			
			// Someone who is not the author, or is past the edit window, gets the same toast for
			// either action and nothing is sent.
			if (TextUtils.equals(pendingAction, "1")) {
				ToastUtil.show(R.string.comment_can_edit_or_delete_in30m);
			} else if (TextUtils.equals(pendingAction, "2")) {
				ToastUtil.show(R.string.comment_can_edit_or_delete_in30m);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		final CommentItem comment = this.comment;
		final MenuItem2 topic = this.topic;
		
		switch (v.getId()) {
		// Retry after a failed load: the refresh control, which handleError showed, is hidden
		// again and the list restarts at page 1, scrolled to the top.
		case R.id.act_customitem_list_refresh:
			findViewById(R.id.act_customitem_list_refresh)
					.setVisibility(View.GONE);
			if (adapter38 != null) {
				adapter38.clearItems();
			}
			page = 1;
			loadComments(0);
			break;
		case R.id.item_topic_comment_del:
			// Delete is not sent here. The action is parked and runs only when a fresh commentKey
			// from request 5100 arrives.
			pendingAction = "2";
			showUserGuide();
			break;
		// Both reply paths use request code 65793, so RESULT_OK from either reloads the list. The
		// repost path passes the category data and TYPE 1, and the send path passes the topic code
		// as key and TYPE 0.
		case R.id.item_topic_comment_repost:{
			final Intent intent = new Intent(this, TopicCommentAct.class);
			intent.putExtra("data", topic);
			intent.putExtra("fcode", comment.code);
			intent.putExtra("category_data", categoryData);
			intent.putExtra("TYPE", 1);
			startActivityForResult(intent, 65793);
			break;
		}
		case R.id.act_list_send:{
			final String fcode = comment.code;
			final String  key = topic.code;
			final Intent intent = new Intent(this, TopicCommentAct.class);
			intent.putExtra("data", topic);
			intent.putExtra("fcode", fcode);
			intent.putExtra("key", key);
			intent.putExtra("TYPE", 0);
			startActivityForResult(intent, 65793);
			break;}
		
		case R.id.item_topic_comment_sound:
			// The local path is filePath followed by the sound file name; the task also gets the
			// file name and the remote URL.
			final AudioPlayTask playTask = new AudioPlayTask(this, (filePath + comment.soundFile),
			comment.soundFile, comment.soundUrl);
			playTask.execute();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// 65793 comes back from TopicCommentAct and 65796 from UserLoginAct. On RESULT_OK the list
		// is rebuilt from page 1, and changed is set so the caller is told when the user goes
		// back.
		if(requestCode == 65793
				|| requestCode == 65796){
			if(resultCode == RESULT_OK){
				if(adapter38 != null){
					adapter38.clearItems();
				}
				changed = true;
				page = 1;
				loadComments(0);
			}
		}
		
		// 65798 returns from the edit screen. The new content goes into both the header text and
		// this.comment, so a later edit starts from it.
		if (requestCode == 65798 && resultCode == RESULT_OK) {
			if(contentView != null){
				final CommentItem comment = (CommentItem) data.getSerializableExtra("comment");
				if(comment != null){
					changed = true;
					contentView.setText(comment.content);
					this.comment.content = comment.content;
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			//5、让用户知道你的评论内容有修改时需要返回呈现界面
			if(changed){
				// The event still goes to super.onKeyDown after finish is called.
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_user_login:
			// Login uses request code 65796, so a successful login reloads the replies.
			startActivityForResult(new Intent(this, UserLoginAct.class), 65796);
			break;
		case R.id.menu_user_logout:{
			final Context context = getApplicationContext();
			final UserManager userManager = UserManager.getInstance(context);
			final ArrayList users = userManager.getUsers();
			// Logout offers a chooser of stored accounts, which LogoutAccountListener handles;
			// with no stored accounts only the no_user_login toast appears.
			if (users != null && !users.isEmpty()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final AccountAdapter accountAdapter = new AccountAdapter(context,
						users, null, false);
				builder.setTitle(getResources().getString(R.string.choose_account));
				builder.setAdapter(accountAdapter, new LogoutAccountListener(this, accountAdapter, userManager));
				builder.create().show();
				break;
			}
			ToastUtil.show(R.string.no_user_login);
			break;
		}
		default:
			handled = super.onMenuItemSelected(featureId, item);
			break;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is released and dropped before teardown; the message handlers check
		// adapter38 for null.
		if (adapter38 != null) {
			adapter38.release();
			adapter38 = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		
		showTitleButton(false);
		//帖子的信息//
		comment = (CommentItem) getIntent().getSerializableExtra("comment");
		//帖子的信息//
		topic = (MenuItem2) getIntent().getSerializableExtra("data");
		//板块样式信息//
		categoryData = getIntent().getStringExtra("category_data");
		//文件所在文件夹路径//
		filePath = getIntent().getStringExtra("file_path");
		//如果无记录,则记录下来//
		if (TextUtils.isEmpty(DeviceInfo.getRecordKey(getApplicationContext()))) {
			DeviceInfo.setRecordKey(getApplicationContext(), Constants.createRecordKey());
		}
		
		timeView = (TextView) findViewById(R.id.item_topic_comment_time);
		nameView = (TextView) findViewById(R.id.item_topic_comment_name);
		
		contentView = (TextView) findViewById(R.id.item_topic_comment_content);
		
		soundView = (ImageView) findViewById(R.id.item_topic_comment_sound);
		soundView.setOnClickListener(this);

		repostView = (TextView) findViewById(R.id.item_topic_comment_repost);
		
		findViewById(R.id.item_topic_comment_cnt).setVisibility(View.INVISIBLE);
		//显示转发button//
		repostView.setVisibility(View.VISIBLE);
		repostView.setOnClickListener(this);
		
		timeView.setText(comment.time);
		nameView.setText(comment.userName);
		contentView.setText(comment.content);
		//更改微博正文大小//
		contentView.setTextAppearance(getApplicationContext(),
				android.R.style.TextAppearance_Medium);
		contentView.setTextColor(getResources().getColor(android.R.color.black));
		
		//隐藏操作条
		findViewById(R.id.act_comment_layout).setVisibility(View.GONE);
		
		findViewById(R.id.act_customitem_list_refresh).setOnClickListener(this);
		
		adapter38 = new CommentListAdapter(this, filePath);
		adapter38.setPageListener(this);
		getListView().setAdapter(adapter38);
		//设置listView样式//
		getListView().setDivider(null);
		getListView().setSelector(android.R.color.transparent);
		//显示置顶字眼//
		if(comment.order != 999){
		// Any order other than 999 shows the label, and 999 hides it.
		findViewById(R.id.item_topic_comment_top).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.item_topic_comment_top).setVisibility(View.GONE);
		}
		//如果内容不为音频,则不显示音频喇叭标识//
		if (TextUtils.isEmpty(comment.soundUrl) == true) {
			soundView.setVisibility(View.GONE);
		}else {
			soundView.setVisibility(View.VISIBLE);
		}
		loadComments(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUserGuide();
	}

	@Override
	public void loadPage(int targetPage) {
		// The adapter calls this through PageListener to fetch targetPage. Passing -1 keeps the
		// current scroll position while the new items are appended.
		page = targetPage;
		loadComments(-1);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5137:{
			
			final ResponseData res = (ResponseData) msg.obj;
			// Only a 200 reply with data carries the reply list; anything else marks the adapter's
			// load as failed.
			if(res != null && TextUtils.equals(res.code, "200") && res.data != null){
				final ArrayList<CommentItem> data  = (ArrayList<CommentItem>) res.data;
				if(!data.isEmpty()){
					final int move = RequestParams.getInt("position", msg);
					if(adapter38 != null){
						adapter38.addItems(data);
						if(move >= 0){
							getListView().setSelection(move);
						}
					}
					
				}else{
					// An empty page ends paging. On page 1 it also clears the list, so a comment
					// with no replies shows none.
					ToastUtil.show(R.string.topic_noll_comment);
					if(adapter38 != null){
						adapter38.noMoreData();
						if (page == 1) {
							adapter38.clearItems();//清空列表
						}
					}
				}
			}else{
				if(adapter38 != null){
					adapter38.loadFailed();
				}
				ToastUtil.show(R.string.network_error);
			}
			// The bar is hidden and the buttons refreshed after every 5137 reply, because the edit
			// rule depends on whether any replies are listed.
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			updateCommentButtons();
			break;
		}
		case 5135:{
			
			final ResponseData res = (ResponseData) msg.obj;
			// The delete succeeded, so the caller gets RESULT_OK and can drop the comment.
			if(res != null && TextUtils.equals(res.code, "200")){
				ToastUtil.show(R.string.del_comment_succes);
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		case 5100:{
			final ResponseData res = (ResponseData) msg.obj;
			if (res != null && res.data != null
					&& TextUtils.equals(res.code, "200")) {
				commentKey = (String) res.data;
				updateCommentButtons();
			}
			// Reset after updateCommentButtons has used it, and also after a non-200 reply, so a
			// parked action runs at most once; handleError does the same for 5100.
			pendingAction = "-1";
			break;
		}
		default:
			super.handleMessage(msg);
			break;
		}
	}
	@Override
	public void handleError(Message msg) {
		switch (msg.what) {
		// A failed page load shows the refresh control, which onClick uses to start again from
		// page 1.
		case 5137:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			findViewById(R.id.act_customitem_list_refresh).setVisibility(View.VISIBLE);
			if(adapter38 != null){
				adapter38.loadFailed();
			}
			break;
		case 5100:
			pendingAction = "-1";
			break;
		case 5135:
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			ToastUtil.show(R.string.del_comment_failed);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}
	
	@Override
	protected void setupContent(FrameLayout parent) {
		parent.addView(getLayoutInflater().inflate(R.layout.act_topic_comment, null), fullScreenParams);
	}
}
