/*
 * Shows a paged list of comments: those on one topic in mode 1, the default, or the current user's
 * own in mode 2, chosen by the "cmd" intent extra. requestPage sends request what 5137 or 5139
 * with the page number and a list position. handleMessage appends the returned items to
 * CommentListAdapter and scrolls to the position when it is not negative. In mode 2 it also stores
 * the latest send time for the next request. The adapter asks for further pages through loadPage.
 * Screens started for result (composer, reply list, login, my comments) cause a clear and reload
 * from page 1 when they return RESULT_OK.
 */
package com.wellato.android.yocai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.common.sort.CommentComparator;
import com.wellato.android.yocai.data2.CommentItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.usercenter.AccountAdapter;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

public final class TopicCommentListAct extends AbsListHome implements
		OnClickListener, OnItemClickListener, PageListener {
	private CommentListAdapter commentAdapter;
	private MenuItem2 topic;
	private String filePath;
	/**
	 * 1 lists a topic's comments, 2 the current user's; it decides both the request sent and the
	 * views shown.
	 */
	int mode = 1;
	/**
	 * 1-based page number sent with each request; reset to 1 whenever the list is cleared.
	 */
	private int page = 1;
	public static final String soundDir = Environment
			.getExternalStorageDirectory().getPath() + "/yowa/sound/";

	/**
	 * Called by the adapter for later pages; position -1 means no scroll jump after the items are
	 * appended.
	 */
	@Override
	public final void loadPage(int page) {
		this.page = page;
		requestPage(mode, -1);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setListMode(false);
		mode = getIntent().getIntExtra("cmd", 1);
		topic = (MenuItem2) getIntent().getSerializableExtra("data");
		// Seeds the stored comment time with the current time on first use, so a mode 2 request
		// always has a time to send.
		if (TextUtils.isEmpty(DeviceInfo.getCommentTime(getApplicationContext()))) {
			DeviceInfo.setCommentTime(getApplicationContext(), Constants.getCurrentTime());
		}
		// Mode 2 hides the compose bar and shows a title bar instead; mode 1 keeps the bar and
		// wires its send button.
		if (mode == 2) {
			findViewById(R.id.act_comment_layout).setVisibility(View.GONE);
			setTitleBarVisible(true);
			setTitleText(R.string.user_topic_comment);
		} else {
			findViewById(R.id.act_comment_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.act_list_send).setOnClickListener(this);
			findViewById(R.id.act_my_comment).setVisibility(View.GONE);
		}
		findViewById(R.id.act_list_comment).setVisibility(View.GONE);
		findViewById(R.id.act_customitem_list_refresh).setOnClickListener(this);
		// Sent before the adapter exists; handleMessage checks for a null adapter, so a reply
		// arriving without one adds no items.
		requestPage(mode, 0);

		// Clips go under soundDir when external storage is mounted, otherwise into the app cache
		// directory; either path ends in "/" and is passed to the adapter and the reply screen.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filePath = soundDir;
			ensureDirectory(filePath);
		} else {
			filePath = getCacheDir().getPath() + "/";
			ensureDirectory(filePath);
		}

		commentAdapter = new CommentListAdapter(this, filePath);
		commentAdapter.setPageListener(this);
		getListView().setAdapter(commentAdapter);
		getListView().setOnItemClickListener(this);
		getListView().setSelector(android.R.color.transparent);
		getListView().setDivider(null);

	}

	/**
	 * Position is echoed back in the reply: 0 scrolls to the top after a fresh load, and -1 leaves
	 * the scroll where it is.
	 */
	private void requestPage(int mode, int position) {
		switch (mode) {
		case 1:
			// comments of the topic
			Message msg = Message.obtain(null, 5137);
			RequestParams.prepare(msg);
			RequestParams.setCacheable(msg, false);
			RequestParams.put("fcode", topic.code, msg);
			RequestParams.put("page", page, msg);
			RequestParams.put("position", position, msg);
			getDataManager().send(msg);
			break;
		case 2:
			// comments of the current user
			Context context = getApplicationContext();
			Message msg2 = Message.obtain(null, 5139);
			RequestParams.setCacheable(msg2, false);
			RequestParams.prepare(msg2);
			RequestParams.put("userid", MainApplication.getUserID(), msg2);
			RequestParams.put("page", page, msg2);
			// The time saved after the previous mode 2 load is sent along, so the server gets the
			// cutoff from the last result.
			String content = DeviceInfo.getCommentTime(context);
			RequestParams.put("time", content, msg2);
			RequestParams.put("position", position, msg2);
			dataManager.send(msg2);
			break;
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5139:
		case 5137: {
			ResponseData data = (ResponseData) msg.obj;
			// A missing reply, a code other than "200" or empty data all count as failure: a
			// toast, the refresh button and adapter.loadFailed.
			if (data == null || !TextUtils.equals(data.code, "200")
					|| data.data == null) {
				ToastUtil.show(R.string.network_error);
				findViewById(R.id.act_item_list_progressbar).setVisibility(
						View.VISIBLE);
				findViewById(R.id.act_customitem_list_refresh).setVisibility(
						View.VISIBLE);
				if (commentAdapter != null) {
					commentAdapter.loadFailed();
				}
			} else {
				ArrayList<CommentItem> items = (ArrayList<CommentItem>) data.data;
				if (!items.isEmpty()) {
					int position = RequestParams.getInt("position", msg);
					if (commentAdapter != null) {
						commentAdapter.addItems(items);
						if (position >= 0) {
							getListView().setSelection(position);
						}
						// In mode 2 the items are copied and sorted with CommentComparator, and
						// the first item's sendTime, plus 1000 ms, is saved. A time parsing to T
						// ms is stored as T + 1000, one second later. If parsing fails, the time
						// is saved unchanged.
						if (mode == 2) {
							ArrayList<CommentItem> list = new ArrayList<CommentItem>();
							list.addAll(commentAdapter.getItems());
							Collections.sort(list, CommentComparator.INSTANCE);
							String sendTime = list.get(0).sendTime;

							try {
								long date = Constants.parseTime(sendTime,
										Constants.DATE_FORMATS[3]);
								date += 1000;
								sendTime = Constants.formatDate(date,
										Constants.DATE_FORMATS[3]);
							} catch (ParseException e) {
								// keep the time as received
							}
							Context context = getApplicationContext();
							DeviceInfo.setCommentTime(context, sendTime);
						}
					}
				} else {
					ToastUtil.show(R.string.topic_noll_comment);
					if (commentAdapter != null) {
						commentAdapter.noMoreData();
						if (page == 1) {
							commentAdapter.clearItems();
						}
					}
				}
			}
			// Reached after both success and failure, so the progress bar is always hidden once a
			// reply is handled.
			findViewById(R.id.act_item_list_progressbar).setVisibility(
					View.GONE);
			break;
		}

		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * Adds the inflated layout into the container given by the base class, at full-screen size.
	 */
	@Override
	protected final void setupContent(FrameLayout container) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.act_topic_comment, null);
		ViewGroup.LayoutParams params = fullScreenParams;
		container.addView(view, params);
	}

	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5139:
		case 5137: {
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(
					View.GONE);
			findViewById(R.id.act_customitem_list_refresh).setVisibility(
					View.VISIBLE);
			if (commentAdapter != null) {
				commentAdapter.loadFailed();
			}
			break;
		}
		default:
			super.handleError(msg);
		}
	}

	/**
	 * All four request codes used by this screen end the same way: on RESULT_OK the list is
	 * emptied and reloaded from page 1 at position 0.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 65793:
		case 65794:
		case 65795:
		case 65796:
			if (resultCode == RESULT_OK) {
				if (commentAdapter != null) {
					commentAdapter.clearItems();
				}
					page = 1;
					requestPage(mode, 0);

			}
			break;
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// Without a stored user, the login screen opens with request 65796 instead of the user's
		// comment list.
		case R.id.act_my_comment: {
			UserManager um = UserManager.getInstance(this);
			ArrayList<UserInfo> uis = (ArrayList<UserInfo>) um.getUsers();
			if (uis.size() == 0) {
				 Intent intent = new Intent(this,UserLoginAct.class);
				 ToastUtil.show( getResources().getString(
				 R.string.login_to_comment));
				 startActivityForResult(intent, 65796);
				break;
			}
			Intent intent = new Intent(this, MyCommentListAct.class);
			startActivityForResult(intent, 65795);
			break;
		}
		case R.id.act_list_send: {

			String code = topic.code;
			String category = topic.code;
			// Opens the composer with request 65793; a successful post finishes it with RESULT_OK,
			// which reloads this list.
			Intent intent = new Intent(this, TopicCommentAct.class);
			intent.putExtra("data", topic);
			intent.putExtra("fcode", code);
			intent.putExtra("category_data", category);
			intent.putExtra("TYPE", 0);
			startActivityForResult(intent, 65793);
			break;
		}
		// The button hides itself and retries the first page; a later failure shows it again.
		case R.id.act_customitem_list_refresh:
			findViewById(R.id.act_customitem_list_refresh).setVisibility(
					View.GONE);
			requestPage(mode, 0);
			break;

		}
	}

	@Override
	protected final void onDestroy() {
		// Releases the adapter before the base teardown and nulls it, so callbacks that arrive
		// afterwards skip their adapter work through the null checks.
		if (commentAdapter != null) {
			commentAdapter.release();
			commentAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the reply list for the tapped comment; in mode 2 the category comes from the comment
	 * itself, since there is no topic, while mode 1 passes the topic and its code.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (commentAdapter != null) {
			CommentItem comment = (CommentItem) commentAdapter.getItem(position);
			Intent intent = new Intent(this, TopicReplyListAct.class);
			if (mode == 2) {
				intent.putExtra("comment", comment);
				intent.putExtra("category_data", comment.category);
				intent.putExtra("file_path", filePath);
			} else {
				intent.putExtra("data", topic);
				intent.putExtra("comment", comment);
				intent.putExtra("category_data", topic.code);
				intent.putExtra("file_path", filePath);
			}
			startActivityForResult(intent, 65793);
		}
	}

	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
				case R.id.menu_user_login: {
					Intent intent = new Intent(this, UserLoginAct.class);
					 startActivityForResult(intent, 65796);
					break;
				}
				// Logout shows a dialog listing the stored accounts, with AccountSelectListener
				// handling the choice; with no accounts only a toast appears.
				case R.id.menu_user_logout: {
					Context context = getApplicationContext();
					UserManager um = UserManager.getInstance(context);
					ArrayList<UserInfo> uis = (ArrayList<UserInfo>) um
							.getUsers();
					if ((uis != null) && !uis.isEmpty()) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						AccountAdapter adapter = new AccountAdapter(context, uis,
								null, false);

						builder.setTitle(getResources().getString(
								R.string.choose_account));
						builder.setAdapter(adapter, new AccountSelectListener(
								this, adapter, um));

						AlertDialog dialog = builder.create();
						dialog.show();
					} else {
						ToastUtil.show(R.string.no_user_login);
					}
					break;
				}
				default:
					return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}

	/**
	 * Creates the directory and any missing parents when it does not exist; an existing path is
	 * left as is.
	 */
	private static void ensureDirectory(String file) {
		File dir = new File(file);
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (Exception e) {

			}
		}
	}
}
