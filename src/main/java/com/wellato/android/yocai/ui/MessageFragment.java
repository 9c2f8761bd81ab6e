/*
 * Shows a paged list of messages for one user. When the view is created, a worker thread sends an
 * HTTP GET for page one and posts the response text to a Handler. The handler parses the text and
 * appends the items to a MessageAdapter. The adapter calls onNextPage to ask for further pages,
 * and each call reruns the same Runnable with a new mPage. Tapping an item that has a URL opens
 * WebContentAct, and the search button opens StockAddAct. mContext and mUser must come from the
 * two-argument constructor, because initView and getUrl read both.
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
import com.wellato.android.yocai.data.MessageData;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.MessageAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.util.ArrayList;

public class MessageFragment extends BaseFragmet implements
		NextPageAdapter.OnNextPageListener<MessageData>,AdapterView.OnItemClickListener,View.OnClickListener{
	
	private Context mContext;
	private User mUser;
	private TextView title;
	private MessageAdapter mAdapter;
	private ListView listView;
	private ProgressBar bar;
	private ArrayList<MessageData> list;
	
	/**
	 * Leaves mContext and mUser null, so initView and getUrl fail when the fragment is built
	 * through this constructor.
	 */
	public MessageFragment(){
	}
	public MessageFragment(Context context ,User user){
		mContext=context;
		mUser=user;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_list, null);
		initView();
		// The fetch starts only after initView, so listView and bar are assigned before the
		// handler's UpdateView touches them.
		new Thread(networkTask).start();
		return view;
	}
	private void initView() {
		title=(TextView) view.findViewById(R.id.stock_act_name);
		title.setText(mContext.getResources().getString(R.string.home_message));
		listView=(ListView) view.findViewById(R.id.act_list_list);
		listView.setOnItemClickListener(this);
		bar=(ProgressBar) view.findViewById(R.id.act_list_progressbar);
		view.findViewById(R.id.act_list_sreach).setOnClickListener(this);
	}
		private Result result;
		/**
		 * Page number that networkTask reads when its thread runs; it starts at 1 and onNextPage
		 * replaces it before each further fetch.
		 */
		private int mPage=1;
		private Runnable networkTask = new Runnable() {
			
			@Override
			public void run() {
				// The blocking GET runs on the worker thread, and its result goes back through
				// handler rather than touching views here.
				strResult=getRequest(mPage);
				
				Message msg =new Message();
				Bundle data = new Bundle();
				data.putString("value", strResult);
				msg.what=MESSAGE_SEND;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		};
		//<---------------------数据解析-------------------->
		Handler handler = new Handler() {  
	        @Override  
	        public void handleMessage(Message msg) {   
	            super.handleMessage(msg);  
	            // A Handler built with no looper is bound to the thread that constructed the
	            // fragment, so UpdateView runs there and not on the worker thread.
	            switch (msg.what) {
				case MESSAGE_SEND:
					String val = msg.getData().getString("value");
					UpdateView(val);
					break;
				}
	            // This also drops any message with the same code that is still queued, so a second
	            // response that arrives before this one is handled is discarded.
	            this.removeMessages(msg.what);
	        }  
	    };
		private static final int MESSAGE_SEND = 1001;
		private String strResult;
		private void UpdateView(String val){
			// A response of exactly "failure" shows data_null. Any other text is parsed, and a
			// parse exception, an unsuccessful result or null data shows data_null_infor instead.
			if (!TextUtils.equals(val, "failure")) {
				try{
					result= MessageAnalytic.parse(val);
					if(result!=null&&result.success&&result.data!=null){
						list=(ArrayList<MessageData>) result.data;
						if(list.size()>0){
							updateData(list);
						}else{
							// An empty page ends paging. The footer is switched off only when an
							// adapter already exists, since the very first page can also come back
							// empty.
							bar.setVisibility(View.GONE);
							if(mAdapter !=null){
								mAdapter.setFooterView(false);
							}
							Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
						}
					}else{
						bar.setVisibility(View.GONE);
						Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					e.printStackTrace();
					bar.setVisibility(View.GONE);
					Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
				}
			}else{
				bar.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.data_null,Toast.LENGTH_LONG).show();				
			}
		}
		private void updateData(ArrayList<MessageData> ilist){
			// The adapter is created on the first non-empty page and registers this fragment as
			// its next-page listener. Later pages go to addDatas on the same adapter, so the items
			// pile up.
			if(mAdapter==null){
				mAdapter=new MessageAdapter(mContext, false);
				listView.setAdapter(mAdapter);
				mAdapter.setNextPageListener(this);
			}
			mAdapter.addDatas(ilist);
			bar.setVisibility(View.GONE);			
		}
		private String getRequest(int page) {
			String strurl = getUrl(page);
			return HttpRequestUtil.RequestGet(strurl);
		}

		private String getUrl(int page) {
			// mUser must be non-null here. For example, page 2 adds page=2 next to the user id in
			// the query.
			String url="http://203.0.113.10:8868/miaocai?opt=grxx&userid="+mUser.userid+"&page="+page+"&s=API_KEY_PLACEHOLDER";
			return url;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignores taps that come before the first page has loaded.
			if(mAdapter ==null||mAdapter.isEmpty()){
				return;
			}
			MessageData item=mAdapter.getItem(position);
			// Only items with a non-empty url open a page, and the item name is sent under
			// key_name.
			if(item!=null&&!TextUtils.isEmpty(item.url)){
				Intent intent=new Intent(mContext,WebContentAct.class);
				intent.putExtra("key_menu", item.url);
				intent.putExtra("key_name", item.name);
				startActivity(intent);
			}
		}
		
		@Override
		public void onNextPage(int page) {
			// mPage is set before the thread starts, because networkTask reads it only when it
			// runs.
			mPage=page;
			new Thread(networkTask).start();
		}
		
		 @Override  
		    public void onDestroy() {  
		        // Clears the list and drops the adapter reference when the fragment is destroyed.
		        if(list!=null){
		        	list.clear();
		        	list=null;
		        }
		        mAdapter=null;
		        super.onDestroy();  
		    }
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.act_list_sreach:
				//页面直接添加
				Intent intent =new Intent(mContext,StockAddAct.class);
				intent.putExtra("user", mUser);
				startActivity(intent);				
				break;
			}
		}

	
}
