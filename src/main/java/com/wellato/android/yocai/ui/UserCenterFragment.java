/*
 * Shows the signed-in user's profile and links to account, payment, about, contact and update
 * screens. onCreateView starts networkTask, which requests the profile for mUser and posts the
 * response as MESSAGE_SEND to handler on the fragment's thread. UpdateData parses it with
 * UserAnalytic, copies the login credentials into the parsed user and calls updateView to fill the
 * labels. Screens opened for a result hand back a User under "key_menu"; onActivityResult makes it
 * the new mUser and reruns networkTask, so the profile is fetched again.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.UserAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

/**
 * 个人中心
 */
public class UserCenterFragment extends BaseFragmet implements View.OnClickListener
{
	private TextView title;
	private LinearLayout change;
	private LinearLayout about;
	private LinearLayout update;
	private LinearLayout contact;
	private LinearLayout editDetail;
	private TextView account;
	private TextView nick;
	private TextView dateline;
	private ImageView image;
	private Button pay;
	/**
	 * Profile from the last successful request; null until one arrives, which the detail button
	 * checks before opening UserDetailAct.
	 */
	private User user;

	private ProgressBar bar;

	private Result result;
	private String strResult;

	private Context mContext;
	/**
	 * Login whose userid drives every request and whose userid and password are copied into each
	 * parsed profile; replaced when the login or pay screens return a user.
	 */
	private User mUser;
	
	private HomePage homePage;
	
	/**
	 * MESSAGE_SEND is only used as a Handler message code, while MESSAGE_PAY and MESSAGE_LOGIN are
	 * request codes matched in onActivityResult.
	 */
	private final int MESSAGE_SEND = 1000;
	private final int MESSAGE_PAY = 1001;
	private final int MESSAGE_LOGIN = 1000;
	Runnable networkTask = new Runnable()
	{
		@Override
		public void run()
		{
			strResult = getRequest();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.what = MESSAGE_SEND;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Bound to the thread that creates the fragment, so UpdateData touches views there and not on
	 * the worker thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MESSAGE_SEND:
				String val = msg.getData().getString("value");
				UpdateData(val);
				break;

			default:
				break;
			}
			removeMessages(msg.what);
		}
	};

	public UserCenterFragment()
	{
	}

	/**
	 * onCreateView, getRequest and onActivityResult rely on the context, home page and user given
	 * here.
	 */
	public UserCenterFragment(Context context,HomePage page, User user)
	{
		mContext = context;
		mUser = user;
		homePage = page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.act_user_center2, null);
		initView();
		new Thread(networkTask).start();
		return view;
	}

	private void initView()
	{
		title = (TextView) view.findViewById(R.id.act_list_title);
		title.setText(mContext.getResources().getString(R.string.home_me));
		
		account = (TextView) view.findViewById(R.id.act_user_center_account);
		nick = (TextView) view.findViewById(R.id.act_user_center_nick);
		image = (ImageView) view.findViewById(R.id.act_user_center_vip);
		dateline = (TextView) view.findViewById(R.id.act_user_center_deadtime);
		
		pay = (Button) view.findViewById(R.id.act_user_center_pay);
		pay.setOnClickListener(this);
		
		change =(LinearLayout) view.findViewById(R.id.act_user_center_user_change);
		change.setOnClickListener(this);
		
		editDetail =(LinearLayout) view.findViewById(R.id.act_user_infor);
		editDetail.setOnClickListener(this);
		
		

		about = (LinearLayout) view.findViewById(R.id.app_about);
		about.setOnClickListener(this);
		contact = (LinearLayout) view.findViewById(R.id.app_contact);
		contact.setOnClickListener(this);
		update = (LinearLayout) view.findViewById(R.id.app_update);
		update.setOnClickListener(this);

		// progressbar
		bar = (ProgressBar) view.findViewById(R.id.act_progressbar);
	}

	/**
	 * When mUser is null, getRequest returns "failure" without a request, so that case ends in the
	 * data_null toast; the progress bar is hidden on every path.
	 */
	private void UpdateData(String val)
	{
		if (!TextUtils.equals(val, "failure"))
		{
			try
			{
				result = UserAnalytic.Parse(val);
				if (result != null && result.success && result.data != null)
				{
					user = (User) result.data;
					// The parsed profile takes its userid and password from mUser, so screens
					// later opened with user, such as UserDetailAct and PayAct, get the login
					// credentials with it.
					user.userid = mUser.userid;
					user.password = mUser.password;
					updateView();
				}
				else
				{
					Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				Toast.makeText(mContext, R.string.data_null_infor,Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(mContext, R.string.data_null, Toast.LENGTH_LONG)
					.show();
		}
		bar.setVisibility(View.GONE);
	}
	
	private void updateView()
	{
		// Example: nick "tom" with account "tom" shows one line "tom"; nick "Tom" with account
		// "tom" shows "Tom" plus "用户：tom"; an empty nick falls back to the account alone.
		if(!TextUtils.isEmpty(user.nick))
		{
			if(user.account.equals(user.nick))
			{
				nick.setText(user.account);
				account.setVisibility(View.GONE);
			}
			else
			{
				nick.setText(user.nick);
				account.setVisibility(View.VISIBLE);
				account.setText("用户："+user.account);
				nick.setText(user.nick);

			}
		}
		else
		{
			nick.setText(user.account);
			account.setVisibility(View.GONE);
		}
		
		// Only VIP users get the vip_on badge and an expiry line; others see "普通用户" and an offer
		// to become VIP.
		if(user.isVip)
		{
			image.setBackgroundResource(R.drawable.vip_on);
			pay.setText("VIP续费");
			dateline.setText("过期时间："+user.dateline);
		}
		else
		{
			dateline.setText("普通用户");
			pay.setText("成为VIP");
		}
		
		bar.setVisibility(View.GONE);
	}
	
	/**
	 * 提交参数
	 */
	private String getRequest()
	{
		User u = mUser;
		if (u == null)
		{
			return "failure";
		}
		String url = "http://203.0.113.10:8868/miaocai" + "?"
				+ "opt=yh"
				+ "&userid=" + u.userid
				+ "&s="
				+ "YOUR_REQUEST_SIGN";
		return HttpRequestUtil.RequestGet(url);
	}

	@Override
	public void onDestroy()
	{
		if(mUser!=null)
		{
			mUser = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.act_user_infor:
			if (user == null)
			{
				break;
			}
			Intent detailIntent = new Intent(mContext,UserDetailAct.class);
			detailIntent.putExtra("key_menu", user);
			// The detail, login and update screens all use MESSAGE_LOGIN as their request code, so
			// an OK result from any of them is handled as a new login in onActivityResult.
			startActivityForResult(detailIntent,MESSAGE_LOGIN);
			break;
		case R.id.act_user_center_pay:
			//充值
			Intent payIntent = new Intent(mContext,PayAct.class);
			payIntent.putExtra("user", user);
			startActivityForResult(payIntent,MESSAGE_PAY);
			break;
		case R.id.act_user_center_user_change:
			Intent loginIntent = new Intent(mContext,UserLoginAct.class);
			startActivityForResult(loginIntent, MESSAGE_LOGIN);
			break;
		case R.id.app_about:
			Intent intent = new Intent(mContext, AboutAct.class);
			startActivity(intent);
			break;
		case R.id.app_contact:
			try
			{
				goCommunicate();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
			
		case R.id.app_update:
			// 版本更新
			Intent updateIntent = new Intent(mContext,SoftwareUpdateAct.class);
			startActivityForResult(updateIntent, MESSAGE_LOGIN);
			break;
		}
	}
	
	private void goCommunicate() throws Exception
	{
		// 联系客服
		AlertDialog alertDialog;
		// show() runs before the content is set because the dialog installs its own alert layout
		// when first shown; replacing the window content afterwards keeps the custom
		// customer-service layout.
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.item_alert_dialog_view_customer);
		window.findViewById(R.id.item_alert_dialog_view_close)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						alertDialog.dismiss();
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Expects the returned Intent to carry a User under "key_menu", as UserDetailAct provides;
		// homePage is told about the new login before the profile is fetched again.
		case MESSAGE_LOGIN:
			if (resultCode == Activity.RESULT_OK)
			{
				//登录信息
				mUser= (User) data.getSerializableExtra("key_menu");
				homePage.setLoginUser(mUser);
				bar.setVisibility(View.VISIBLE);
				// 刷新数据
				new Thread(networkTask).start();
			}
			break;
		case MESSAGE_PAY:
			if (resultCode == Activity.RESULT_OK)
			{
				//网络返回支付数据
				mUser= (User) data.getSerializableExtra("key_menu");
				bar.setVisibility(View.VISIBLE);
				// 刷新数据
				new Thread(networkTask).start();
			}
			break;
		}
	}
}
