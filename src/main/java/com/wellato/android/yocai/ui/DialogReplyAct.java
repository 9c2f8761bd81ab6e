/*
 * A dialog-style screen that posts either a discussion reply (mode 0) or an assessment reply (mode
 * 1) with a good, pertinent or bad rating. onCreate reads the target, message id and flags from
 * intent extras. The publish button then builds request 5221 (when assess_stock_flag is set) or
 * 5223 (through sendComment) and sends it with RequestSender. handleMessage treats a result of "0"
 * as success, returns RESULT_OK and closes. No request is sent when UserManager has no current
 * user.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.model.StockInfo;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

public class DialogReplyAct extends Activity implements View.OnClickListener, MessageListener
{
	/**
	 * Read from the "TYPE" extra and defaults to 0 when the extra is absent.
	 */
	private int mode;/** 0 讨论回复，1 评价回复 **/
	private StockInfo replyTarget;
	
	private EditText contentInput;
	private CheckedTextView goodCheck;
	private CheckedTextView pertinentCheck;
	private CheckedTextView badCheck;
	private ImageView goodIcon;
	private ImageView pertinentIcon;
	private ImageView badIcon;
	private TextView titleView;
	
	/**
	 * Sent as "fid" by sendComment and as "mid" in the 5221 assessment request.
	 */
	private String messageId;
	private String menuType;
	/**
	 * In mode 1, true sends the 5221 assessment request instead of sendComment.
	 */
	private boolean assessFlag = false;

	/**
	 * Both reply kinds are handled the same way. A 200 response with data "0" is success; any
	 * other string is a refusal, shown in mode 1 as the only-one-assessment message. A null or
	 * non-200 response shows the network error toast.
	 */
	@Override
	public final void handleMessage(final Message msg)
	{
		switch (msg.what)
		{
			case 5221:
			case 5223:
				final ResponseData p = (ResponseData) msg.obj;
				if(p != null && TextUtils.equals(p.code, "200") && p.data != null){
					final String result = (String)p.data;
					if("0".equals(result)){
						ToastUtil.show(R.string.select_stock_model_ask_seccess);
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						if(mode == 1){
							ToastUtil.show(R.string.strategy_assess_only_one);
						}else{
							ToastUtil.show(R.string.select_stock_model_ask_failed);
						}
					}
				}else{
					ToastUtil.show(R.string.network_error);
				}

				break;
		}
	}

	/**
	 * Network failures give no feedback on this screen.
	 */
	@Override
	public final void handleError(final Message msg)
	{
	}

	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
			case R.id.item_alert_dialog_view_close:
				finish();
				break;
			// The text and its icon both select the same rating, and the other two are cleared, so
			// exactly one of the three stays chosen.
			case R.id.item_strategy_dialog_good:
			case R.id.item_strategy_dialog_good_iv:
				selectCheck(goodCheck, pertinentCheck, badCheck);
				selectIcon(goodIcon, pertinentIcon, badIcon);
				break;
			case R.id.item_strategy_dialog_pertinent:
			case R.id.item_strategy_dialog_pertinent_iv:
				selectCheck(pertinentCheck, goodCheck, badCheck);
				selectIcon(pertinentIcon, goodIcon, badIcon);
				break;
			case R.id.item_strategy_dialog_bad:
			case R.id.item_strategy_dialog_bad_iv:
				selectCheck(badCheck, pertinentCheck, goodCheck);
				selectIcon(badIcon, pertinentIcon, goodIcon);
				break;
			case R.id.item_strategy_dialog_publish_publish:
				final String content = contentInput.getText().toString();
				// Discussion replies need non-blank text once trimmed and are sent with comment
				// type 10.
				if(mode == 0){
					if(content != null && !"".equals(content.trim())){
						sendComment(content, 10);
					}else{
						ToastUtil.show("请输入您讨论的内容");
					}
				}else if(mode == 1){
					// Ratings map to 0 good, 1 pertinent and 2 bad. The last branch runs only if
					// none is checked; it shows a toast but still falls through with 0 and sends
					// if content is present.
					int cType = 0;
					if(goodCheck.isChecked()){
						cType = 0;
					}else if(pertinentCheck.isChecked()){
						cType = 1;
					}else if(badCheck.isChecked()){
						cType = 2;
					}else{
						cType = 0;
						ToastUtil.show("请给出您的评价");
					}
					if(content != null && !"".equals(content.trim())){
						// The assessment request fixes opttype 0, fid "0" and ctype 0, and carries
						// the rating in "result".
						if(assessFlag){
							final UserInfo ui = UserManager.getInstance((Context) this).getCurrentUser();
							if(ui != null){
								Message msg = Message.obtain(null, 5221, null);
								RequestParams.put("opttype", 0, msg);
								RequestParams.put("fid", "0", msg);
								RequestParams.put("ctype", 0, msg);
								RequestParams.put("account", ui.account, msg);
								RequestParams.put("mid", messageId, msg);
								RequestParams.put("result", cType, msg);
								RequestParams.put("content", content, msg);
								RequestParams.put("vioce", "", msg);
								RequestSender.getInstance(this).send(msg);
							}
						}else{
							sendComment(content, cType);
						}
					}else{
						ToastUtil.show("请输入您评价的内容");
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_strategy_dialog_publish_reply);
		
		// All extras are read before the views are set up, because mode decides the title, the
		// length limit and which sections appear.
		mode = getIntent().getIntExtra("TYPE", 0);
		menuType = getIntent().getStringExtra("type_sttype");
		replyTarget = (StockInfo)getIntent().getSerializableExtra("data");
		messageId = getIntent().getStringExtra("mid");
		assessFlag = getIntent().getBooleanExtra("assess_stock_flag", false);

		contentInput = (EditText) findViewById(R.id.item_strategy_dialog_publish_content);
		titleView = (TextView) findViewById(R.id.item_alert_dialog_view_title);
		goodCheck = (CheckedTextView) findViewById(R.id.item_strategy_dialog_good);
		goodCheck.setOnClickListener(this);
		goodIcon = (ImageView) findViewById(R.id.item_strategy_dialog_good_iv);
		goodIcon.setOnClickListener(this);
		pertinentCheck = (CheckedTextView) findViewById(R.id.item_strategy_dialog_pertinent);
		pertinentCheck.setOnClickListener(this);
		pertinentIcon = (ImageView) findViewById(R.id.item_strategy_dialog_pertinent_iv);
		pertinentIcon.setOnClickListener(this);
		badCheck = (CheckedTextView) findViewById(R.id.item_strategy_dialog_bad);
		badCheck.setOnClickListener(this);
		badIcon = (ImageView) findViewById(R.id.item_strategy_dialog_bad_iv);
		badIcon.setOnClickListener(this);
		findViewById(R.id.item_strategy_dialog_publish_publish).setOnClickListener(this);
		findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(this);
		
		// Starts with "good" selected, so one rating is always checked from the start.
		selectCheck(goodCheck, pertinentCheck, badCheck);
		selectIcon(goodIcon, pertinentIcon, badIcon);
		if(mode == 0){
			contentInput.setHint("请输入您的讨论内容，450字以内");
			// The LengthFilter caps discussion input at 450 characters as it is typed.
			contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(450)});
			titleView.setText("讨论");
		}else if(mode == 1){
			titleView.setText("评论");
			findViewById(R.id.item_strategy_dialog_publish_assess).setVisibility(View.VISIBLE);
			findViewById(R.id.item_strategy_dialog_publish_group).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clears every view in others first, then checks select. Because of that order, select ends up
	 * checked even if it also appears in others. Example: selectCheck(good, pertinent, bad)
	 * unchecks all three, then checks good.
	 */
	private static void selectCheck(final CheckedTextView select, final CheckedTextView...others)
	{
		if(others != null){
			for(final CheckedTextView view: others){
				view.setChecked(false);
			}
		}
		if(select != null){
			select.setChecked(true);
		}
	}
	
	/**
	 * Same rule as selectCheck, using the selected state of the icons.
	 */
	private static void selectIcon(final ImageView select, final ImageView...others)
	{
		if(others != null){
			for(final ImageView view: others){
				view.setSelected(false);
			}
		}
		if(select != null){
			select.setSelected(true);
		}
	}
	
	/**
	 * Sends request 5223 with the fixed stock code "sh000001". It reads replyTarget.id, so the
	 * "data" extra must hold a StockInfo. Nothing is sent when there is no current user.
	 */
	private void sendComment(final String content, final int type)
	{
		final UserInfo ui = UserManager.getInstance((Context) this).getCurrentUser();
		if(ui != null){
			Message msg = Message.obtain(null, 5223, null);
			RequestParams.put("account", ui.account, msg);
			RequestParams.put("content", content, msg);
			RequestParams.put("commenttype", type, msg);
			RequestParams.put("fid", messageId, msg);
			RequestParams.put("code", "sh000001", msg);
			RequestParams.put("audio", "", msg);
			RequestParams.put("pic", "", msg);
			RequestParams.put("opttype", 0, msg);
			RequestParams.put("apptype", 0, msg);
			RequestParams.put("id", replyTarget.id, msg);
			RequestParams.put("menutype", menuType, msg);
			RequestSender.getInstance(this).send(msg);
		}
	}
}
