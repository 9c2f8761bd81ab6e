/*
 * Shows the user's own stock list. initView starts a worker thread that fetches the list by user
 * id and posts the text to a Handler, which parses it with StockAnalytic and fills a
 * MyStocksAdapter. Tapping a row opens ConjunctureAct, and the add and delete buttons open
 * StockAddAct and StockDelAct. All three are started for a result under MESSAGE_UPDATE. When any
 * of them returns RESULT_OK, the adapter is dropped and the list is fetched again, so the screen
 * shows the change.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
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
import com.wellato.android.yocai.data.StockData;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.StockAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.util.ArrayList;

public class MyFragment extends BaseFragmet implements
		 AdapterView.OnItemClickListener,View.OnClickListener{
	
	private Context mContext;
	private User mUser;
	private TextView title;
	private MyStocksAdapter mAdapter;
	private ListView listView;
	private ProgressBar bar;
	private ArrayList<StockData> list;
	
	public MyFragment(){
	}
	/**
	 * mContext and mUser must be set here, because initView and getRequest dereference them.
	 */
	public MyFragment(Context context ,User user){
		mContext=context;
		mUser=user;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_my_list, null);
		initView();
		return view;
	}
	private void initView() {
		title=(TextView) view.findViewById(R.id.stock_act_name);
		title.setText(mContext.getResources().getString(R.string.home_my));
		listView=(ListView) view.findViewById(R.id.act_list_list);
		bar=(ProgressBar) view.findViewById(R.id.act_list_progressbar);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.item_bar_add).setOnClickListener(this);
		view.findViewById(R.id.item_bar_del).setOnClickListener(this);
		// The fetch starts only after every view is assigned, since UpdateView uses listView and
		// bar.
		new Thread(networkTask).start();
	}
	//<---------------------数据解析-------------------->
		private final int MESSAGE_SEND = 1001;
		private String strResult;
		private Result result;
		Runnable networkTask = new Runnable() {
			
			@Override
			public void run() {
				// The blocking GET runs on this worker thread, and its result goes back through
				// handler so the views are touched only on the handler's thread.
				strResult=getRequest();
				
				Message msg =new Message();
				Bundle data = new Bundle();
				data.putString("value", strResult);
				msg.what=MESSAGE_SEND;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		};
		
		Handler handler = new Handler() {  
	        @Override  
	        public void handleMessage(Message msg) {   
	            super.handleMessage(msg);  
	            // A Handler built with no looper is bound to the thread that constructed the
	            // fragment, so UpdateView runs there.
	            switch (msg.what) {
				case MESSAGE_SEND:
					String val = msg.getData().getString("value");
					UpdateView(val);
					break;
				}
	            // This drops any message with the same code that is still queued, so only the
	            // first of two close responses gets handled.
	            this.removeMessages(msg.what);
	        }  
	    };
		
		private void UpdateView(String val){
			// A response of exactly "failure" shows data_null, and every other failure shows
			// data_null_infor.
			if (!TextUtils.equals(val, "failure")) {
				try{
					result= StockAnalytic.parse(val);
					if(result!=null&&result.success&&result.data!=null){
						list=(ArrayList<StockData>) result.data;
						if(list.size()>0){
							updateData(list);
						}else{
							bar.setVisibility(View.GONE);
							Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
						}
					}else{
						bar.setVisibility(View.GONE);
						// The footer is switched off for an unsuccessful result or a parse error,
						// but not for an empty list.
						if(mAdapter !=null){
							mAdapter.setFooterView(false);
						}
						Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					e.printStackTrace();
					bar.setVisibility(View.GONE);
					if(mAdapter !=null){
						mAdapter.setFooterView(false);
					}
					Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
				}
			}else{
				bar.setVisibility(View.GONE);
				Toast.makeText(mContext, R.string.data_null,Toast.LENGTH_LONG).show();				
			}
		}
		private void updateData(ArrayList<StockData> ilist){
			// The adapter is created on the first non-empty reply, with no next-page listener,
			// because getRequest fetches the whole list in one call.
			if(mAdapter==null){
				mAdapter=new MyStocksAdapter(mContext);
				listView.setAdapter(mAdapter);				
			}
			mAdapter.addDatas(ilist);
			bar.setVisibility(View.GONE);			
		}

		private String getRequest() {
			// There is no page parameter, so one request returns the full list for mUser's userid.
			String strurl="http://203.0.113.10:8868/miaocai?opt=zxg&userid="+mUser.userid+"&s=API_KEY_PLACEHOLDER";
			return HttpRequestUtil.RequestGet(strurl);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignores taps that come before the list has loaded.
			if(mAdapter ==null||mAdapter.isEmpty()){
				return;
			}
			StockData item=mAdapter.getItem(position);
			if(item!=null){
				Intent intent=new Intent(mContext,ConjunctureAct.class);
				intent.putExtra("key_name", item.name);
				intent.putExtra("key_code", item.mCode);
				intent.putExtra("user", mUser);
				// The stock name, code and user go to ConjunctureAct. Launching it for a result
				// lets a RESULT_OK reply trigger the reload in onActivityResult.
				startActivityForResult(intent, MESSAGE_UPDATE);
			
			}
		}
		
		 @Override  
		    public void onDestroy() {  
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
			case R.id.item_bar_del:
				//页面直接删除
				Intent intent01 =new Intent(mContext,StockDelAct.class);
				intent01.putExtra("user", mUser);
				startActivityForResult(intent01,MESSAGE_UPDATE);
				break;
			case R.id.item_bar_add:
				//页面直接添加
				Intent intent =new Intent(mContext,StockAddAct.class);
				intent.putExtra("user", mUser);
				startActivityForResult(intent,MESSAGE_UPDATE);
				
				break;
			}
		}
		
		/**
		 * A single request code is shared by the row tap and by both buttons, so any of them can
		 * trigger a reload.
		 */
		private final int MESSAGE_UPDATE = 2001;
		@Override  
	     public void onActivityResult(int requestCode, int resultCode,Intent data) {  
	         super.onActivityResult(requestCode, resultCode, data);  
	         switch (requestCode) {  
	         case MESSAGE_UPDATE:  
	             // Only RESULT_OK reloads the list, and any other result leaves it as it is.
	             if (resultCode == Activity.RESULT_OK) {  
	                 //重新获取数据
	            	mAdapter=null;
					// The adapter was set to null just above, so updateData builds a new one and
					// sets it on the ListView. The reloaded stocks then replace the old rows
					// instead of being added to them, and the spinner shows until the reply
					// arrives.
					bar.setVisibility(View.VISIBLE);
	            	new Thread(networkTask).start();
	            	
	             }  
	             break;
	         }  
	     }
	
}
