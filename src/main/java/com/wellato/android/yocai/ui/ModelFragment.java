/*
 * Shows the model list screen and, when it is the first screen, logs the user in before loading
 * the list. initUser sets type to either login or list, and networkTask sends the matching GET on
 * a worker thread. It posts the text back with type as the message code. For a login reply, the
 * handler copies the login state into the shared User, passes it to HomePage, then switches type
 * to list and starts a second fetch. For a list reply it fills the ListView, and when isFirst is
 * set it then opens the software update screen whatever the outcome.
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
import com.wellato.android.yocai.data.ModelData;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.ModelDataAnalytic;
import com.wellato.android.yocai.data.analytic.UserAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ModelFragment extends BaseFragmet implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	private Context mContext;
	private ModelItemAdapter mAdapter;
	private ListView listView;
	private ProgressBar bar;
	private HomePage homepage;
	private User mUser;
	/**
	 * Read by initUser and UpdateView to choose the login-first path and the update check, and set
	 * only by the four-argument constructor.
	 */
	private Boolean isFirst;

	
	public ModelFragment() {
	}

	public ModelFragment(Context context, HomePage homePage, User user, Boolean first){
		mContext=context;
		homepage=homePage;
		mUser=user;
		isFirst=first;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.act_list, null);		
		initView();
		initUser();
		return view;
	}
	
	private TextView title;
	private void initView() {
		title=(TextView) view.findViewById(R.id.stock_act_name);
		title.setText(mContext.getResources().getString(R.string.home_model));
		
		listView=(ListView) view.findViewById(R.id.act_list_list);
		bar=(ProgressBar) view.findViewById(R.id.act_list_progressbar);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.act_list_sreach).setOnClickListener(this);
	}
	/**
	 * Opens SoftwareUpdateAct with key_menu set to true, and is called from UpdateView only when
	 * isFirst holds.
	 */
	private void checkSoftWareUpdate(){
		Intent intent = new Intent(mContext, SoftwareUpdateAct.class);
		intent.putExtra("key_menu", true);
		startActivity(intent);
	}
	//<----------------------------------用户登录---------------------------------------------->
	private int type;
	/**
	 * Each code both selects which request networkTask sends and serves as the message code, so
	 * the handler can tell a login reply from a list reply.
	 */
	private final int MESSAGE_SEND = 1000;
	private final int MESSAGE_LOGIN = 1001;
	Runnable networkTask =new Runnable() {
		@Override
		public void run() {
			// type is read when the thread runs, not when it starts, which is why the handler sets
			// it to MESSAGE_SEND before it starts the list fetch.
			if(type ==MESSAGE_LOGIN){
				strResult=loginRequest();
			}else{
				strResult=getRequest();
			}
			
			Message msg =new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.what=type;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);  
            
            // The value is read once before the switch, because both cases need it.
            String val = msg.getData().getString("value");
            switch (msg.what) {
							case MESSAGE_SEND:
								UpdateView(val);
								break;
							case MESSAGE_LOGIN:
								savedata(val);
								// Sets up the chain for the first screen: login reply, then list
								// request, then update check in UpdateView. The list is fetched
								// even if savedata parsed nothing.
								type =MESSAGE_SEND;
								new Thread(networkTask).start();
								break;
			}
            // This drops any message with the same code that is still queued behind the one just
            // handled.
            this.removeMessages(msg.what);
        }  
    };
	
	private String strResult;
	private void savedata(String val) {
		// A login counts as successful only when returnCode is 0 and data is non-null, unlike the
		// list, which checks success. Otherwise, or if parsing throws, mUser and HomePage are left
		// untouched.
		if(!TextUtils.equals(val, "failure")){
			try{
				result = UserAnalytic.Parse(val);
				if(result!=null&&result.returnCode==0&&result.data !=null){
					User user =(User) result.data;
					// Only isLogin is taken from the parsed user, so the account, password and
					// userid already in mUser are kept.
					mUser.isLogin=user.isLogin;
					
					//保存user的状态
					homepage.setLoginUser(mUser);					
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	//<----------------------------------模型列表数据解析---------------------------------------------->
	private Result result;
	private ArrayList<ModelData> list;
	private void UpdateView(String val){
		// A response of exactly "failure" shows data_null. A parse exception, an unsuccessful
		// result, null data or an empty list shows data_null_infor.
		if(!TextUtils.equals(val, "failure")){
			try{
				result =ModelDataAnalytic.parse(val);
				if(result!=null&&result.success&&result.data!=null){
					list=(ArrayList<ModelData>) result.data;
					if(list.size()>0){
						updateData(list);
					}else{
						bar.setVisibility(View.GONE);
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
		
		/** 首页加入更新检查 */
		if(isFirst){
			// This runs after every branch above, including failures, so the update screen opens
			// even when the list did not load.
			checkSoftWareUpdate();
		}
	}
	private void updateData(ArrayList<ModelData> ilist){
		// The adapter is built once, from the first non-empty list. Later calls only hide the
		// spinner and do not replace the rows shown.
		if(mAdapter==null){
			mAdapter=new ModelItemAdapter(mContext,ilist);
			listView.setAdapter(mAdapter);
		}
		bar.setVisibility(View.GONE);
	}
	/**
	 * When isFirst is set the first request is the login, whose reply then starts the list fetch.
	 * Otherwise the list is requested straight away.
	 */
	private void initUser(){
		if(isFirst){
			//登陆账号
			type=MESSAGE_LOGIN;
		}else{
			//只加载列表
			type=MESSAGE_SEND;
		}
		new Thread(networkTask).start();
	}
	private String getRequest() {
		// The list request always asks for page 1 with the user's id, and there is no further
		// paging.
		String strurl="http://203.0.113.10:8868/miaocai?opt=mx&var=list&page=1&userid="+mUser.userid+"&s=API_KEY_PLACEHOLDER";
		return HttpRequestUtil.RequestGet(strurl);
	}
	private String loginRequest() {
		String straccount =mUser.account;
		String strpassword =mUser.password;
		try {
			//防止不典型字符 例如@
			straccount =URLEncoder.encode(mUser.account, "UTF-8");
			if(strpassword!=null){
				strpassword =URLEncoder.encode(strpassword, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String strurl="http://203.0.113.10:8868/miaocai?opt=user_login&os=android&user_type=c&account="+straccount +"&password="+strpassword+"&s=API_KEY_PLACEHOLDER";

		return HttpRequestUtil.RequestGet(strurl);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps that come before the list has loaded.
		if (mAdapter == null || mAdapter.isEmpty()) {
			return;
		}
		ModelData item = mAdapter.getItem(position);
		if (item != null) {
			 Intent intent = new Intent(mContext, StockListAct.class);
			 // The whole ModelData goes under key_menu, along with the user, for StockListAct to
			 // read.
			 intent.putExtra("key_menu", item);
			 intent.putExtra("user", mUser);
			 startActivity(intent);
		}
	}
	
	 @Override  
	    public void onDestroy() {  
	        // Empties the list and drops the adapter reference. Because the adapter holds this
	        // same list, its data is cleared as well.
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
