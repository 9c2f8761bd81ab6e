/*
 * Shows one item's detail header and, below it, a paged list of its replies. showUserGuide sends
 * request 5233 when a user is logged in. In handleMessage, the first element of the response fills
 * the header: web content gated by vipOnly, tag rows, edit history, source and counts. The
 * remaining itemType 10 entries go to the adapter. Header buttons open DialogReplyAct for a
 * result, and RESULT_OK triggers a reload. The page field is shared: loadPage sets it through
 * PageListener, and onStop resets it to 1 while clearing rows. Responses 5221 and 5223 are turned
 * into toasts and header updates.
 */
package com.wellato.android.yocai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.common.ImageLoader3;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.StreamUtil;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StrategyReplyAct extends AbsListHome implements View.OnClickListener, PageListener
{

	/**
	 * replyType values; passed as the TYPE extra to DialogReplyAct, and they decide the header
	 * label and toasts when a 5223 result arrives.
	 */
	private static final int ASSESS = 1;
	private static final int NORMAL = 0;
	/**
	 * Raw list from the latest 5233 response; its first element is removed and used as the header
	 * item.
	 */
	private ArrayList replies;
	private ListView listView12;
	private ReplyAdapter2 adapter34;
	/**
	 * 1-based page. Page 1 rebuilds the header and adapter and clears rows; higher pages append
	 * rows.
	 */
	private int page ;
	private String orderType;
	private View headerView;
	private String replyId;
	StockInfo strategyItem;
	UserInfo currentUser;
	private TextView goodView;
	private TextView pertinentView;
	private TextView badView;
	private int replyType = NORMAL;
	/**
	 * Header added on the previous load; removed before a page-1 reload re-adds it, so the list
	 * never holds it twice.
	 */
	private View lastHeaderView;
	/**
	 * "0" when the TYPE extra is ContentType.stock, else "1"; sent as sttype and passed on to the
	 * reply dialog and the user info screen.
	 */
	String stockType;
	private AlertDialog dialog;
	@Override
	protected final void setupContent(FrameLayout container)
	{
		// Inflated without a parent, then added to the container with fullScreenParams.
		container.addView(getLayoutInflater().inflate(R.layout.act_strategy_detail_reply, null), fullScreenParams);
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		initTitleBar();
		setRefreshEnabled(false);
		if(ContentType.stock == (ContentType)getIntent().getSerializableExtra("TYPE")){
			stockType ="0";
		}else{
			stockType ="1";
		}
		// The header is inflated once and reused on every reload, so its listeners are set only
		// here.
		headerView = LayoutInflater.from(this).inflate(R.layout.item_strategy_reply_headview, null);
		page = 1;
		orderType = "create_time desc";
		listView12 = getListView();
		headerView.findViewById(R.id.act_strategy_detail_reply_assess).setOnClickListener(this);
		headerView.findViewById(R.id.act_strategy_detail_reply).setOnClickListener(this);
		goodView = (TextView) headerView.findViewById(R.id.item_strategy_good);
		goodView.setOnClickListener(this);
		pertinentView = (TextView) headerView.findViewById(R.id.item_strategy_pertinent);
		pertinentView.setOnClickListener(this);
		badView = (TextView) headerView.findViewById(R.id.item_strategy_bad);
		badView.setOnClickListener(this);
		listView12.setDividerHeight(0);
		// First load happens at creation; nothing is requested when no user is logged in.
		showUserGuide();
	}

	private void showUserGuide()
	{
		headerView.findViewById(R.id.act_strategy_detail_reply_progress).setVisibility(View.VISIBLE);
		Message s34 = Message.obtain(null, 5233, null);
		UserInfo userInfo = UserManager.getInstance((Context) this).getCurrentUser();
		if(userInfo != null)
		{
			// The id is re-read as a string on every call and used as fid here and as mid for the
			// reply dialog.
			replyId = getIntent().getStringExtra("strategyReplyId");
			RequestParams.put("account", userInfo.account, s34);
			RequestParams.put("fid", replyId, s34);
			RequestParams.put("limit", "30", s34);
			RequestParams.put("page", String.valueOf(page), s34);
			RequestParams.put("ordertype", orderType, s34);
			RequestParams.put("sttype", stockType, s34);
			// Not cacheable, so every reload fetches fresh data.
			RequestParams.setCacheable(s34, false);
			RequestParams.prepare(s34);
			getDataManager().send(s34);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result reloads the current page, whatever the request code.
		if(resultCode == RESULT_OK)
		{
			showUserGuide();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Reloads from page 1 the rows that onStop dropped.
		showUserGuide();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When HomePage.getInstance() returns null, StartAct is started in a new task; super
		// still handles the key afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(HomePage.getInstance() == null){

			Intent	intent = new Intent(getApplicationContext(), StartAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.act_strategy_detail_reply:
				if(isLoggedIn())
				{
					replyType = NORMAL;
					startReplyDialog();
				}
				
				break;
			case R.id.act_strategy_detail_reply_assess:
				if(isLoggedIn()){
					replyType = ASSESS;
				startReplyDialog();
				}
				break;
			case R.id.item_strategy_good:
			case R.id.item_strategy_pertinent:
			case R.id.item_strategy_bad:
				// The counts are compared as strings; when all three are "0" a toast replaces
				// opening the assessment list.
				if(TextUtils.equals("0", strategyItem.goodCount) && TextUtils.equals("0", strategyItem.pertinentCount) && TextUtils.equals("0", strategyItem.badCount))
				{
					ToastUtil.show("暂无评论");
				}
				else
				{
					Intent strategyAssessListAct = new Intent(this, StrategyAssessListAct.class);
					strategyAssessListAct.putExtra("data", strategyItem);
					startActivity(strategyAssessListAct);
				}
				
				break;
			case R.id.act_strategy_detail_reply_photo:
			case R.id.act_strategy_detail_reply_account:
				if(isLoggedIn()){
				// The account shown in the header is read back from the view. The TYPE extra here
				// is the string stockType, unlike the int replyType in startReplyDialog.
				String strategyUserInfoAttention	 = ((TextView)headerView.findViewById(R.id.act_strategy_detail_reply_account)).getText().toString();
				Intent userActivity = new Intent(this, StrategyUserInfoAct.class);
				userActivity.putExtra("strategyUserInfoAttention", strategyUserInfoAttention);
				userActivity.putExtra("TYPE", stockType);
				userActivity.putExtra("strategyUserInfoName", currentUser.account);
				startActivity(userActivity);
				}
				break;
		case	R.id.ll_content:
			// The dialog is handed to both listeners so they can close it.
			AlertDialog remindDialog = new AlertDialog.Builder(this).create();
			remindDialog.show();
			Window window =remindDialog.getWindow();
			window.setContentView(R.layout.item_alert_dialog_view_remind);
			//关闭提示框
			window.findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(new RemindDialogCloseListener(this,remindDialog));
			window.findViewById(R.id.item_alert_dialog_view_submit).setOnClickListener(new RemindDialogSubmitListener(this,remindDialog));
		break;
		}
	}
	/**
	 * Request code 65537; the result is handled in onActivityResult, which reloads on RESULT_OK.
	 */
	private void startReplyDialog(){
		
		Intent	intent = new Intent(this, DialogReplyAct.class);
		intent.putExtra("TYPE", replyType);
		intent.putExtra("type_sttype", stockType);
		intent.putExtra("data", strategyItem);
		intent.putExtra("mid", replyId);
		startActivityForResult(intent, 65537);
	}

	/**
	 * Refreshes currentUser as a side effect; the photo/account branch in onClick relies on this
	 * before reading currentUser.account.
	 */
	final boolean isLoggedIn()
	{
		currentUser = UserManager.getInstance((Context) this).getCurrentUser();
		return currentUser != null;
	}

	@Override
	public final void loadPage(int page)
	{
		this.page = page;
		showUserGuide();
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Hidden for every message, including codes that match no case.
		headerView.findViewById(R.id.act_strategy_detail_reply_progress).setVisibility(View.GONE);
		ResponseData data;
		switch (msg.what)
		{
		// strategy and its replies loaded
		case 5233:
			data = (ResponseData) msg.obj;
			// A bad code or null data shows network_error; an empty list shows data_null.
			if (data != null && TextUtils.equals(data.code, "200") && data.data != null)
			{
				replies = (ArrayList) data.data;
				if(replies.size() > 0)
				{
					// Removing the header item leaves only reply rows in replies.
					StockInfo item = (StockInfo) replies.remove(0);
					strategyItem = item;
					WebView web = (WebView) headerView.findViewById(R.id.act_strategy_detail_reply_content);
					String htmlStr;
					try
					{
						// This asset is the placeholder shown when VIP-only content is not
						// allowed. It is read first, so an IOException skips the whole header and
						// list update.
						InputStream versionUpgradeIs = getAssets().open("html/vipinstru.txt");
						htmlStr = StreamUtil.read(versionUpgradeIs).toString();
						ImageLoader3.load(((ImageView) headerView.findViewById(R.id.act_strategy_detail_reply_photo)), item.photoUrl);
						((TextView) headerView.findViewById(R.id.act_strategy_detail_reply_account)).setText(item.account);
						((TextView) headerView.findViewById(R.id.act_strategy_detail_reply_text)).setText("(" + item.nickname + ")" + "认为：");
						headerView.findViewById(R.id.act_strategy_detail_reply_account).setOnClickListener(this);
						headerView.findViewById(R.id.act_strategy_detail_reply_photo).setOnClickListener(this);
						// VIP-only content is shown only to a logged-in user with vip set and
						// UserManager.isVipValid true. Everyone else gets the placeholder, and
						// both reply buttons are hidden.
						if(item.vipOnly == 1){
							UserInfo user = UserManager.getInstance((Context) this).getCurrentUser();
							if(user == null){
								web.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
								headerView.findViewById(R.id.act_strategy_detail_reply_assess).setVisibility(View.GONE);
								headerView.findViewById(R.id.act_strategy_detail_reply).setVisibility(View.GONE);
							}
							else if(user.vip && UserManager.isVipValid(user))
							{
								web.loadDataWithBaseURL(null, item.content, "text/html", "utf-8", null);
							}else{
								web.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
								headerView.findViewById(R.id.act_strategy_detail_reply_assess).setVisibility(View.GONE);
								headerView.findViewById(R.id.act_strategy_detail_reply).setVisibility(View.GONE);
							}
						}else{
							web.loadDataWithBaseURL(null, item.content, "text/html", "utf-8", null);
						}
						LinearLayout tag = (LinearLayout) headerView.findViewById(R.id.act_strategy_detail_tag);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						tag.removeAllViews();
						lp.setMargins(10, 10, 0, 0);
						// String.split never returns null, and an empty string yields one empty
						// element, so the loops below always run at least once.
						String[] conent = item.tags.split(",");
						if(conent != null && conent.length > 0){
							// four tags per row, the first cell holds the tag icon
							for(int i = 0 ;i < conent.length/4 + 1;i++)
							{
								LinearLayout linear = new LinearLayout(this);
								// At most four cells per row, fewer when there are under four
								// tags.
								for(int j= 0 ;j < (conent.length > 4 ? 4 : conent.length);j++)
								{
									if(i * 4 + j >= conent.length){
										break;
									}
									TextView textView = new TextView(this);
									textView.setTextAppearance(this, android.R.style.TextAppearance_Small);
									textView.setGravity(Gravity.CENTER);
									textView.setLayoutParams(lp);
									textView.setPadding(5, 5, 5, 5);
									textView.setSingleLine(true);
									textView.setTextColor(Color.BLACK);
									if(j ==0 && i == 0)
									{
										textView.setBackgroundResource(R.drawable.img_biaoqian);
										LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(50, 30);
										iconLp.setMargins(10, 0, 0, 0);
										iconLp.gravity = Gravity.CENTER;
										textView.setLayoutParams(iconLp);
									}else
									{
									textView.setText(conent[i * 4 +j ]);
									textView.setOnClickListener(new TagClickListener(this));
									}
									linear.addView(textView);
								}
								tag.addView(linear);
							}
						}						
						LinearLayout editor = (LinearLayout) headerView.findViewById(R.id.act_strategy_detail_editor);
						String[] temp = item.editHistory.split(",");
						editor.removeAllViews();
						if(temp != null && temp.length > 0){
							// Index 0 is skipped and numbering starts at 1. For "a,b,c" this gives
							// "第1次编辑:b" and "第2次编辑:c".
							for (int i = 1; i < temp.length ; i++)
							{
								TextView textView2 = new TextView(this);
								textView2.setTextAppearance(this, android.R.style.TextAppearance_Small);
								textView2.setGravity(Gravity.CENTER);
								textView2.setLayoutParams(lp);
								textView2.setPadding(5, 5, 5, 5);
								textView2.setText("第" + i + "次编辑:" + temp[i]);
								editor.addView(textView2);
								
							}
						}
						
						// Only sources 0, 1 and 2 set a label; other values leave the previous
						// text.
						if(item.source == 0){
							((TextView) headerView.findViewById(R.id.item_strategy_from)).setText("  来自：android端");
						}else if(item.source == 1){
							((TextView) headerView.findViewById(R.id.item_strategy_from)).setText("  来自：IOS端");
						}else if(item.source == 2){
							((TextView) headerView.findViewById(R.id.item_strategy_from)).setText("  来自：Web端");
						}
						((TextView) headerView.findViewById(R.id.item_strategy_read_count)).setText(item.readCount + "次");

						((TextView) headerView.findViewById(R.id.item_strategy_reply)).setText(item.replyCount + "人");
						goodView.setText("好评(" + strategyItem.goodCount + ")");
						pertinentView.setText("中评(" + strategyItem.pertinentCount + ")");
						badView.setText("差评(" + strategyItem.badCount + ")");
						// Only assessed == 1 disables the assess button.
						if(item.assessed == 1)
						{
							((TextView) headerView.findViewById(R.id.act_strategy_detail_reply_assess)).setText("已评价");
							headerView.findViewById(R.id.act_strategy_detail_reply_assess).setClickable(false);
						}else
						{
							((TextView) headerView.findViewById(R.id.act_strategy_detail_reply_assess)).setText("[评价]");
						}
						// Only page 1 swaps the header; later pages keep the one in place.
						if(lastHeaderView != null && page == 1)
						{
							listView12.removeHeaderView(lastHeaderView);
						}
						lastHeaderView = headerView;
						// The header is added before setAdapter; on older Android versions, adding
						// a header after an adapter is set throws.
						if (adapter34 == null)
						{
							adapter34 = new ReplyAdapter2(this, this);
							listView12.addHeaderView(headerView);
							adapter34.setPageListener(this);
							listView12.setAdapter(adapter34);
						}
						else if (page == 1)
						{
							// Each first-page reload replaces the adapter; the old one is released and
							// detached first.
							adapter34.release();
							listView12.setAdapter(null);
							adapter34 = new ReplyAdapter2(this, this);
							listView12.addHeaderView(headerView);
							adapter34.setPageListener(this);
							listView12.setAdapter(adapter34);
						}
						// Only entries with itemType 10 become reply rows.
						ArrayList list = new ArrayList();
						for(int i = 0;i < replies.size();i++)
						{
							StockInfo	stocks = (StockInfo) replies.get(i);
							if(stocks.itemType == 10)
								list.add(stocks);
						}
						if(list.size() > 0)
						{
							// Page 1 starts from an empty list; later pages append to it.
							if (page == 1)
								adapter34.getList().clear();
							adapter34.addItems(list);
						}
						
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					ToastUtil.show(R.string.data_null);
				}
			}
			else
			{
				ToastUtil.show(R.string.network_error);
			}
			break;
		// Result "0" shows the success toast; any other value shows the one-assessment-only toast.
		case 5221:
			data = (ResponseData) msg.obj;
			if (data != null && TextUtils.equals(data.code, "200") && data.data != null)
			{
				String result = (String) data.data;
				if("0".equals(result))
				{
					ToastUtil.show(R.string.select_stock_model_ask_seccess);
				}
				else
				{
					ToastUtil.show(R.string.strategy_assess_only_one);
				}
			}
			else
			{
				ToastUtil.show(R.string.network_error);
			}
			break;
		// Result "0" marks the assess button as done for ASSESS, dismisses the dialog if it is
		// showing, reloads, and toasts success. Other results toast according to replyType.
		case 5223:
			data = (ResponseData) msg.obj;
			if (data != null && TextUtils.equals(data.code, "200") && data.data != null)
			{
				String result = (String) data.data;
				if("0".equals(result))
				{
					
					if (replyType == ASSESS)
					{
						((TextView) headerView.findViewById(R.id.act_strategy_detail_reply_assess)).setText("已评价");
						headerView.findViewById(R.id.act_strategy_detail_reply_assess).setClickable(false);
					}
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					// Reloads with the current page value.
					showUserGuide();
					ToastUtil.show(R.string.select_stock_model_ask_seccess);
				}else
				{
					if (replyType == ASSESS)
					{
						ToastUtil.show(R.string.strategy_assess_only_one);
					}else
					{
						ToastUtil.show(R.string.select_stock_model_ask_failed);
					}
				}
			}
			else
			{
				ToastUtil.show(R.string.network_error);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// On stop the rows are dropped and paging restarts at 1; onRestart reloads them.
		if (adapter34 != null)
			adapter34.getList().clear();
		page = 1;
	}
}
