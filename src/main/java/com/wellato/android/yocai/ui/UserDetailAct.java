/*
 * Lets the user change either their nickname or their password, starting from the User passed in
 * under "key_menu". The change-password button reveals the password fields, after which submit
 * validates those fields instead of the nickname. A valid submit starts networkTask, which sends
 * nick, account and password in one URL-encoded GET and posts the response to handler. saveData
 * parses it with UserAnalytic; on success it stores the user through UserManager and returns it
 * under "key_menu" with RESULT_OK, which UserCenterFragment reads in onActivityResult.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.UserAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserDetailAct extends Activity implements View.OnClickListener
{
	private Button ok;
	private TextView mAccount;
	private TextView mNickTv;
	private TextView mUserID;
	private EditText mNick;
	private EditText mPassword1;
	private EditText mPassword2;
	private EditText mOld;
	
	private ProgressBar bar;
	private Result result;
	private String strResult;
	
	private String old;
	private String nick;
	private String password;
	private String password1;
	private String password2;
	private User mUser;
	private User  user;
	
	/**
	 * 0 edits the nickname; the change-password button sets 1 and nothing sets it back, so every
	 * later submit takes the password path.
	 */
	private int type;
	
	private UserManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.act_user_detail, null);
		setContentView(view);
		
		// The caller must supply a User under "key_menu"; password and nick start as its values,
		// so a request that changes only one of them sends the other unchanged.
		mUser = (User)getIntent().getSerializableExtra("key_menu");
		password = mUser.password;
		nick = mUser.nick;
		manager = new UserManager(this);
		
		initview();
	}
	
	private void initview()
	{
		bar = (ProgressBar)findViewById(R.id.act_list_progressbar);
		
		mAccount = (TextView) findViewById(R.id.act_rigister_username);
		mUserID = (TextView) findViewById(R.id.act_rigister_userid);
		mNickTv = (TextView) findViewById(R.id.act_rigister_nicktext);
		
		mNick = (EditText) findViewById(R.id.act_rigister_nick);
		mPassword1 = (EditText) findViewById(R.id.act_rigister_password1);
		mPassword2 = (EditText) findViewById(R.id.act_rigister_password2);
		mOld = (EditText) findViewById(R.id.act_rigister_old);
		ok =(Button)findViewById(R.id.act_rigister_submit);
		ok.setOnClickListener(this);
		findViewById(R.id.comeback).setOnClickListener(this);
		mUserID.setText("用户ID："+mUser.userid);
		mAccount.setText("账号："+mUser.account);
		if(!TextUtils.isEmpty(mUser.nick))
		{
			mNick.setText(mUser.nick);
		}
		findViewById(R.id.act_rigister_changepw).setOnClickListener(this);
	}
	
	/**
	 * 网路请求线程
	 */
	private Runnable networkTask = new Runnable()
	{
		@Override
		public void run()
		{
			strResult = sendRequest();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Every message, whatever its code, is treated as a response from networkTask.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			saveData(val);
			removeMessages(msg.what);
		}
	};
	
	protected void saveData(String val)
	{
		if(!TextUtils.equals(val, "failure"))
		{
			try
			{
				result  = UserAnalytic.Parse(val);
				// Success needs a parsed result marked successful, returnCode 0 and user data; all
				// other outcomes show the same edit_failture toast and keep the screen open.
				if(result!=null && result.success && result.returnCode ==0 && result.data!=null)
				{
					user= (User) result.data;
					// password already holds the value just submitted, so the stored and returned
					// user carries the new password when one was changed.
					user.password = password;
					manager.SaveUserData(user);
					bar.setVisibility(View.GONE);
					Toast.makeText(this, R.string.edit_succ, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("key_menu", user);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else if(result!=null && result.returnCode == 20005 && result.data!=null)
				{
					bar.setVisibility(View.GONE);
					Toast.makeText(this, R.string.edit_failture, Toast.LENGTH_LONG).show();
				}
				else
				{
					bar.setVisibility(View.GONE);
					Toast.makeText(this, R.string.edit_failture, Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.edit_failture, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			bar.setVisibility(View.GONE);
			Toast.makeText(this, R.string.data_null, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.comeback:
			finish();
			break;
		case R.id.act_rigister_submit:
			rigister();
			break;
		case R.id.act_rigister_changepw:
			if(type==0)
			{
				type =1;
				findViewById(R.id.ll_old).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_password).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_password_again).setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	private void rigister()
	{
		old = mOld.getEditableText().toString();
		password1 = mPassword1.getEditableText().toString();
		password2 = mPassword2.getEditableText().toString();
		
		if(type==1)
		{
			// All three password fields must be filled, the old one must match the current
			// password and both new entries must agree before anything is sent.
			if (TextUtils.isEmpty(old) || TextUtils.isEmpty(password1)|| TextUtils.isEmpty(password2))
			{
				Toast.makeText(UserDetailAct.this,R.string.edit_nodata,Toast.LENGTH_LONG).show();
			}
			else
			{
				if(!old.equals(mUser.password))
				{
					Toast.makeText(this, R.string.edit_old, Toast.LENGTH_LONG).show();
				}
				else if(!password1.equals(password2))
				{
					Toast.makeText(this,R.string.rigister_password,Toast.LENGTH_LONG).show();
				}
				else
				{
					//提交数据
					password = password1;
					// The nick sent with this request is whatever nick last held, normally the
					// original nickname.
					new Thread(networkTask).start();
				}
			}
		}
		else
		{
			nick = mNick.getEditableText().toString();
			if (TextUtils.isEmpty(nick))
			{
				Toast.makeText(UserDetailAct.this,R.string.edit_nodata,Toast.LENGTH_LONG).show();
			}
			else
			{
				// Submitting the unchanged nickname is rejected locally with the edit_to toast and
				// sends nothing.
				if(nick.equals(mUser.nick))
				{
					Toast.makeText(this, R.string.edit_to, Toast.LENGTH_LONG).show();
				}
				else
				{
					//提交数据
					nick = mNick.getEditableText().toString();
					bar.setVisibility(View.VISIBLE);
					//提交
					new Thread(networkTask).start();
				}
			}
		}
	}
	
	private String sendRequest()
	{
		String strNick = null;
		String strAccount = mUser.account;
		String strPassword = password;
		try
		{
			// Each value is URL-encoded so that spaces or "&" cannot break the query; for example
			// the nick "a b&c" is sent as "a+b%26c". A null account or password is left as it is.
			strNick = nick == null ? "" : URLEncoder.encode(nick,"UTF-8");// 转化
			if (strAccount != null)
			{
				strAccount = URLEncoder.encode(strAccount, "UTF-8");
			}
			if (strPassword != null)
			{
				strPassword = URLEncoder.encode(strPassword, "UTF-8");
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		String url ="http://203.0.113.10:8868/miaocai"+"?"
				+"opt=user_change"
				+"&nick="+strNick
				+"&user_type=c"
				+"&account="+strAccount
				+"&password="+strPassword
				+"&s="+"YOUR_REQUEST_SIGN";
		
		return HttpRequestUtil.RequestGet(url);
	}

}
