/*
 * Shows the current user's comments as a paged list. requestComments builds a non-cacheable
 * message 5138 carrying userid, page and position and hands it to dataManager, and handleMessage
 * or handleError take the reply and feed the CommentListAdapter. The adapter calls back loadPage
 * for later pages, which stores the page number and requests with position -1. The refresh button,
 * and an OK result from the reply screen or the login screen, each reset page to 1 and reload from
 * the first page. The options menu switches between login and logout depending on whether
 * UserManager reports a current user.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.user.UserManager;
import com.wellato.android.user.UserInfo;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CommentItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.usercenter.AccountAdapter;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 我的评论列表
 */
public final class MyCommentListAct extends AbsListHome implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageListener {
	
	/**
	 * Replaced by a fresh instance on manual refresh and released and nulled in onDestroy, which
	 * is why every callback checks it for null before use.
	 */
	private CommentListAdapter adapter24;
	/**
	 * Page number sent with each request; the value 1 also tells handleMessage that an empty reply
	 * should empty the list.
	 */
	private int page = 1;
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(true);
		setTitleText(R.string.my_comment);
		setRefreshEnabled(false);
		
		if (TextUtils.isEmpty(DeviceInfo.getDeviceId(getApplicationContext()))) { // 为空则重新生成
			DeviceInfo.setDeviceId(getApplicationContext(), Constants.createDeviceId());
		}
		
		// The shared layout also holds a comment area and a divider that this screen hides,
		// leaving just the list.
		findViewById(R.id.act_list_comment).setVisibility(View.GONE);
		findViewById(R.id.act_comment_layout).setVisibility(View.GONE);
		findViewById(R.id.act_divider).setVisibility(View.GONE);
		
		findViewById(R.id.act_customitem_list_refresh).setOnClickListener(this);
		// Position 0 asks handleMessage to select the first row once the first page has been
		// added.
		requestComments(0);
		
		adapter24 = new CommentListAdapter(this);
		adapter24.setPageListener(this);
		
		getListView().setAdapter(adapter24);
		getListView().setOnItemClickListener(this);
		getListView().setSelector(android.R.color.transparent);
	}
	
	@Override
	protected final void setupContent(final FrameLayout container) {
		container.addView(getLayoutInflater().inflate(R.layout.act_topic_comment, null), fullScreenParams);
	}
	
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.act_customitem_list_refresh:
			// Hides the button that handleError shows, then releases the old adapter and installs
			// an empty one so the reload does not append to stale rows.
			findViewById(R.id.act_customitem_list_refresh).setVisibility(View.GONE);
			if (adapter24 != null) {
				adapter24.release();
			}
			adapter24 = new CommentListAdapter(this);
			adapter24.setPageListener(this);
			getListView().setAdapter(adapter24);
			page = 1;
			requestComments(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> list, final View view, final int position, final long id) {
		CommentItem item = (CommentItem) adapter24.getItem(position);
		Intent intent = new Intent(this, TopicReplyListAct.class);
		intent.putExtra("comment", item);
		intent.putExtra("category_data", item.categoryData);
		// This request code is matched in onActivityResult, so an OK result from the reply screen
		// triggers a full reload.
		startActivityForResult(intent, 0x10101);
	}
	
	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x10101:
		case 0x10104:
			if (resultCode == Activity.RESULT_OK) {
				if (adapter24 != null) {
					// The list is cleared in place, so the adapter keeps its page listener; with
					// page back at 1 the reload refills from the first page.
					adapter24.clearItems();
				}
				page = 1;
				requestComments(0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_user_login, menu);
		return true;
	}
	
	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu) {
		Context ctx = getApplicationContext();
		// Exactly one of the two items is visible: logout when a current user exists, login
		// otherwise.
		if (UserManager.getInstance(ctx).getCurrentUser() != null) {
			menu.findItem(R.id.menu_user_login).setVisible(false);
			menu.findItem(R.id.menu_user_logout).setVisible(true);
		} else {
			menu.findItem(R.id.menu_user_login).setVisible(true);
			menu.findItem(R.id.menu_user_logout).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public final boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		boolean ret;
		
		switch (item.getItemId()) {
		case R.id.menu_user_login: // 用户登录
			// Code 0x10104 brings the result back to onActivityResult, so a successful login
			// reloads the comments.
			startActivityForResult(new Intent(this, UserLoginAct.class), 0x10104);
			ret = true;
			break;
		case R.id.menu_user_logout:// 用户注销
			Context ctx = getApplicationContext();
			UserManager mgr = UserManager.getInstance(ctx);
			final ArrayList<UserInfo> users = mgr.getUsers();
			
			// A null or empty user list only shows a toast; otherwise a dialog lists the accounts
			// and AccountLogoutListener handles the one chosen.
			if (users == null || users.isEmpty()) {
				ToastUtil.show(R.string.no_user_login);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final AccountAdapter adapter = new AccountAdapter(ctx, users, null, false);
				builder.setTitle(getResources().getString(R.string.choose_account));
				builder.setAdapter(adapter, new AccountLogoutListener(this, adapter, mgr));
				builder.create().show();
			}
			ret = true;
			break;
		default:
			ret = super.onMenuItemSelected(featureId, item);
			break;
		}
		return ret;
	}
	
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back sets RESULT_OK before finishing so the calling screen receives an OK result;
			// the event is still passed on to the superclass.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * 请求评论列表
	 */
	private void requestComments(final int position) {
		// Caching is turned off so each page is fetched fresh, and position travels inside the
		// message so handleMessage can read it back from the reply.
		final Message m = Message.obtain(null, 5138);
		RequestParams.setCacheable(m, false);
		RequestParams.prepare(m);

		RequestParams.put("userid", MainApplication.getUserID(), m);
		RequestParams.put("page", page, m);
		RequestParams.put("position", position, m);
		dataManager.send(m);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(final Message m) {
		switch (m.what) {
		case 5137:
		case 5138: {
			ResponseData data = (ResponseData) m.obj;
			// Success needs a non-null reply, code "200" and non-null data; anything else is
			// treated as a failed load.
			if (data != null && TextUtils.equals(data.code, "200") && data.data != null) {
				ArrayList<CommentItem> comments = (ArrayList<CommentItem>) data.data;
				if (!comments.isEmpty()) {
					int position = RequestParams.getInt("position", m); // 加载后定位到指定项
					if (adapter24 != null) {
						adapter24.addItems(comments);
						// The initial load and every reload pass 0 and so select the first row,
						// while loadPage passes -1 so appended pages leave the scroll position
						// alone.
						if (position >= 0) {
							ListView v = getListView();
							v.setSelection(position);
						}
					}
				} else {
					// An empty page ends paging; on page 1 it also empties the list, as after a
					// reload where the user has no comments.
					ToastUtil.show(R.string.topic_noll_comment);
					if (adapter24 != null) {
						adapter24.noMoreData();
						if (page == 1) {
							adapter24.clearItems();
						}
					}
				}
			} else {
				ToastUtil.show(R.string.network_error);
				if (adapter24 != null) {
					adapter24.loadFailed();
				}
			}
			// The progress bar is hidden on every outcome of this reply.
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			break;
		}
		default:
			super.handleMessage(m);
			break;
		}
	}
	
	@Override
	public final void handleError(final Message m) {
		switch (m.what) {
		case 5137:
		case 5138: {
			// Unlike a bad reply in handleMessage, a request error also reveals the refresh button
			// so the user can restart from page 1.
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			findViewById(R.id.act_customitem_list_refresh).setVisibility(View.VISIBLE);
			if (adapter24 != null) {
				adapter24.loadFailed();
			}
			break;
		}
		default:
			super.handleError(m);
			break;
		}
	}
	
	@Override
	public final void loadPage(final int page) {
		// The field must be set before the request because requestComments reads page from it.
		this.page = page;
		requestComments(-1);
	}
	
	@Override
	protected final void onDestroy() {
		// Releasing the adapter here and nulling it makes any later callback skip adapter work.
		if (adapter24 != null) {
			adapter24.release();
			adapter24 = null;
		}
		super.onDestroy();
	}

}
