/*
 * Shows a paged list of strategy items for the user it was built with. onCreateView starts
 * networkTask on a new thread, which fetches page mPage and posts the raw response as message 1001
 * to handler on the fragment's thread. UpdateView parses that response with StrategyDataAnalytic
 * and passes non-empty pages to updateData, which fills StrategyAdapter. The adapter calls
 * onNextPage with a page number, which stores it in mPage and reruns the same runnable, so later
 * pages are appended. Tapping a row opens WebContentAct, and the search button opens StockAddAct.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StrategyData;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.StrategyDataAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.util.ArrayList;

public class StrategyFragment extends BaseFragmet implements NextPageAdapter.OnNextPageListener<StrategyData>,AdapterView.OnItemClickListener,View.OnClickListener
{
	private ArrayList<StrategyData> list;
	
	private TextView title;
	private ListView listView;
	private ProgressBar bar;
	
	private StrategyAdapter mAdapter;
	
	private Context mContext;
	/**
	 * Set by initView and cleared once data is first shown; updateData reads it to tell a freshly
	 * built view from later page loads.
	 */
	private boolean frist = false;
	
	/**
	 * Page number sent in the next request; starts at 1 and is then replaced by whatever page the
	 * adapter passes to onNextPage.
	 */
	private int mPage = 1;
	private Result result;
	private String strResult;
	
	private User mUser;
	
	public StrategyFragment()
	{
	}
	
	public StrategyFragment(Context context,User user)
	{
		mUser = user;
		mContext = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.act_list, null);
		initView();
		// The request runs off the main thread, and its result comes back only through handler.
		new Thread(networkTask).start();
		return view;
	}
	
	private void initView()
	{
		title = (TextView) view.findViewById(R.id.stock_act_name);
		title.setText(mContext.getResources().getString(R.string.home_strategy));
		listView = (ListView)view.findViewById(R.id.act_list_list);
		bar = (ProgressBar)view.findViewById(R.id.act_list_progressbar);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.act_list_sreach).setOnClickListener(this);
		
		frist = true;
	}
	
	/**
	 * 网路请求线程
	 */
	private Runnable networkTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Reads mPage when it runs, so onNextPage sets mPage before starting the thread.
			strResult = getRequest(mPage);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.what = 1001;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment, and
	 * UpdateView changes views there rather than on the worker thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1001:
				String val = msg.getData().getString("value");
				UpdateView(val);
				break;

			default:
				break;
			}
			removeMessages(msg.what);
		}
	};
	
	private void UpdateView(String val)
	{
		// The literal "failure" gets the data_null toast; anything else is parsed, and parse
		// errors, unsuccessful results and empty lists all get data_null_infor instead.
		if(!TextUtils.equals(val, "failure"))
		{
			try
			{
				result  = StrategyDataAnalytic.parse(val);
				if(result !=null && result.success && result.data!=null)
				{
					list = (ArrayList<StrategyData>) result.data;
					if(list.size() > 0)
					{
						updateData(list);
					}
					else
					{
						bar.setVisibility(View.GONE);
						if(mAdapter != null)
						{
							// An empty page ends paging, so the adapter hides its loading footer.
							mAdapter.setFooterView(false);
						}
						Toast.makeText(mContext, R.string.data_null_infor, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					bar.setVisibility(View.GONE);
					Toast.makeText(mContext, R.string.data_null_infor, Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bar.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.data_null_infor, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			bar.setVisibility(View.GONE);
			Toast.makeText(mContext, R.string.data_null, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 更新页面数据
	 * @param items
	 */
	private void updateData(ArrayList<StrategyData> items)
	{
		// When the view was rebuilt while an adapter already exists, the adapter is only
		// reattached with the rows it already holds and this response's items are not added;
		// otherwise the adapter is created on first data and the items appended.
		if(mAdapter !=null && frist)
		{
			listView.setAdapter(mAdapter);
		}
		else
		{
			if(mAdapter==null)
			{
				mAdapter = new StrategyAdapter(mContext);
				listView.setAdapter(mAdapter);
				mAdapter.setNextPageListener(this);
			}
			mAdapter.addDatas(items);
		}
		frist =false;
		bar.setVisibility(View.GONE);
	}
	
	/**
	 * 发送网路请求
	 * @param page
	 */
	private String getRequest(int page)
	{
		String url = getUrl(page);
		return HttpRequestUtil.RequestGet(url);
	}
	/**
	 * The user id comes from mUser, so the fragment must have been built with the two-argument
	 * constructor before any request runs.
	 */
	private String getUrl(int page)
	{
		String url = "http://203.0.113.10:8868/miaocai"
				+ "?opt=cl"
				+ "&userid=" + mUser.userid
				+ "&page="
				+ page
				+ "&s="
				+ "YOUR_REQUEST_SIGN";
		return url;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		// Only rows with a non-empty url open WebContentAct, which receives the url under
		// "key_menu" and the name under "key_name".
		if(mAdapter!=null && !mAdapter.isEmpty())
		{
			StrategyData item = mAdapter.getItem(position);
			if(item !=null && !TextUtils.isEmpty(item.url))
			{
				Intent intent = new Intent(mContext,WebContentAct.class);
				intent.putExtra("key_menu", item.url);
				intent.putExtra("key_name", item.name);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onNextPage(int page)
	{
		mPage = page;
		new Thread(networkTask).start();
	}
	
	@Override
	public void onDestroy()
	{
		// Drops the last parsed page and the adapter, so a new view starts from a new adapter.
		if(list!= null)
		{
			list.clear();
			list = null;
		}
		mAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.act_list_sreach:
			//add stock
			Intent intent = new Intent(mContext,StockAddAct.class);
			// Passes the current user to StockAddAct under the key "user".
			intent.putExtra("user", mUser);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
