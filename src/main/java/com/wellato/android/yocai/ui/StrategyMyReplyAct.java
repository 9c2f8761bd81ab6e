/*
 * Loads and shows a list of comments for the account and id passed in the intent. Each onResume
 * shows the progress bar and sends a request through the data manager with a page of 30, ordering,
 * type and ids. The response comes back to handleMessage under the same message code. There the
 * progress bar is hidden, and the adapter is either created or has its rows replaced. Requests in
 * this class always ask for page 1.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class StrategyMyReplyAct extends AbsListHome
{
	private int replyId;
	private String account;
	private MyReplyAdapter adapter33;
	private int page = 1;
	/**
	 * Sent verbatim as the ordertype parameter.
	 */
	private String orderType = "create_time desc";
	/**
	 * 0 when the intent's TYPE extra is ContentType.stock, otherwise 1, including when the extra
	 * is missing; sent as sttype.
	 */
	int type;
	@Override
	protected final void setupContent(FrameLayout container)
	{
		// The container is ignored; the whole content view is replaced with act_list.
		setContentView(R.layout.act_list);

	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		if(ContentType.stock == (ContentType)getIntent().getSerializableExtra("TYPE"))
		{
			type = 0;
		}
		else
		{
			type = 1;
		}
		// Defaults to 0 when the extra is absent; sent as fid.
		replyId = getIntent().getIntExtra("strategyReplyId", 0);
		account = getIntent().getStringExtra("strategyReplyAccount");
		TextView title = (TextView) findViewById(R.id.act_list_title);
		title.setText("我的评论");
		// Rows are shown without a selection highlight and are not clickable.
		getListView().setSelector(android.R.color.transparent);
		getListView().setSelected(false);
		getListView().setClickable(false);
		setRefreshEnabled(false);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// my replies loaded
			case 5255:
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				ResponseData data33 = (ResponseData) msg.obj;
				// Success needs code "200" and non-null data; anything else only shows a toast.
				if (data33 != null && TextUtils.equals(data33.code, "200") && data33.data != null)
				{
					ArrayList info = (ArrayList) data33.data;
					if (adapter33 == null)
					{
						adapter33 = new MyReplyAdapter(this, this, info);
						getListView().setAdapter(adapter33);
					}
					else
					{
						// Clearing before adding makes each resume replace the rows instead of
						// appending to them.
						adapter33.getList().clear();
						adapter33.addItems(info, false);
					}
				}
				else
				{
					ToastUtil.show(R.string.data_null);
				}
				break;

			default:
				break;
		}

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(ContentType.stock == (ContentType)getIntent().getSerializableExtra("TYPE"))
		{
			type = 0;
		}
		else
		{
			type = 1;
		}
		findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		// Code 5255 matches the case in handleMessage; every parameter is attached to this message
		// before send.
		Message s33 = Message.obtain(null, 5255, null);
		RequestParams.put("limit", "30", s33);
		RequestParams.put("sttype", type, s33);
		RequestParams.put("page", page, s33);
		RequestParams.put("account", account, s33);
		RequestParams.put("ordertype", orderType, s33);
		RequestParams.put("fid", replyId, s33);
		getDataManager().send(s33);
	}
	
}
