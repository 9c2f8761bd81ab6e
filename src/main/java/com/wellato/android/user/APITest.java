/*
 * Activity that lists one button per request in a vertical scrolling column, builds and sends the
 * request on click through a shared RequestSender, and shows the reply in a toast. A button's view
 * id doubles as the request's Message.what, so handleClick switches on it to choose the
 * parameters, and the reply handlers switch on msg.what again to pick a single-user summary or a
 * name/value list. client must be obtained in onCreate before any click. onDestroy releases the
 * client and removes the listener that onCreate registered with UserManager.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.user.Users;
import com.wellato.android.yocai.util.DeviceInfo;

import java.util.ArrayList;

/**
 * demo代码
 */
public final class APITest extends Activity implements MessageListener
{
	/**
	 * Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so each button spans the column and
	 * is as tall as its text; one instance is shared by every button.
	 */
	private final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2);
	/**
	 * Created at construction with a reference to this activity and attached to every button by
	 * createButton.
	 */
	private final View.OnClickListener clickListener = new ApiClickListener(this);
	/**
	 * Null until onCreate; every request case in handleClick sends through it, and onDestroy
	 * releases it.
	 */
	RequestSender client = null;
	/**
	 * Kept in a field so onDestroy removes the same listener object that onCreate added to
	 * UserManager.
	 */
	private final UserListener callback = new ApiCallback(this);

	/**
	 * 生成一个按钮
	 */
	private Button createButton(String text, int id)
	{
		Button button = new Button(getApplicationContext());
		button.setOnClickListener(clickListener);
		button.setText(text);
		// handleClick switches on this value; an id with no matching case falls to its default
		// branch and does nothing.
		button.setId(id);
		return button;
	}

	/**
	 * 按钮点击处理，根据按钮id发送对应的请求
	 */
	static void handleClick(APITest test, int id)
	{
		// Ids 1, 3 and 4 are local actions or variants; each other id equals the Message.what it
		// sends. Every request case takes the same steps: obtain a Message with the id, put string
		// parameters, turn caching off, prepare, then send through test.client, which is only set
		// once onCreate has run.
		switch (id)
		{
			case 1:
			{
				// Queries every row with no projection, selection or sort order; the loop only
				// steps the cursor to its end without reading columns, and an empty result goes
				// straight to close.
				Cursor cursor = test.getContentResolver().query(Users.CONTENT_URI, null, null, null, null);
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						while (!cursor.isAfterLast())
						{
							cursor.moveToNext();
						}
					}
					// Closed inside the null check, so a null cursor from the resolver is never
					// touched.
					cursor.close();
				}
				break;
			}
			case 3:
			{
				// Registers with values read from the device: the phone number fills account,
				// password and phone, and user_type is "t" rather than "c". The message uses what
				// 5901, so its reply is shown by the 5901 branch of handleMessage.
				Context context = test.getApplicationContext();
				String phone = DeviceInfo.getPhoneNumber(context);
				String uuid = DeviceInfo.getUuid(context);
				String device = DeviceInfo.getDeviceName(context);
				String deviceId = DeviceInfo.getDeviceId(context);
				Message message = Message.obtain(null, 5901);
				RequestParams.put("user_type", "t", message);
				RequestParams.put("account", phone, message);
				RequestParams.put("adviser", "", message);
				RequestParams.put("password", phone, message);
				RequestParams.put("nick", "", message);
				RequestParams.put("email", "", message);
				RequestParams.put("phone", phone, message);
				RequestParams.put("ask", "", message);
				RequestParams.put("answer", "", message);
				RequestParams.put("uuid", uuid, message);
				RequestParams.put("device", device, message);
				RequestParams.put("deviceid", deviceId, message);
				RequestParams.put("usertype", "xxxxxx", message);
				RequestParams.put("userid", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 4:
				// No message is built or sent here; the check is delegated to the UserManager
				// obtained by getInstance.
				UserManager.getInstance(test.getApplicationContext()).checkAccount();
				break;
			case 5900:
			{
				// Sent with no parameters; handleMessage routes its reply to showListResult.
				Message message = Message.obtain(null, 5900);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5901:
			{
				// Fixed-value registration; case 3 sends the same keys with values read from the
				// device.
				Message message = Message.obtain(null, 5901);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser2", message);
				RequestParams.put("adviser", "testadviser", message);
				RequestParams.put("password", "1234567890", message);
				RequestParams.put("nick", "tester", message);
				RequestParams.put("email", "tester@mail.example", message);
				RequestParams.put("phone", "00000000000", message);
				RequestParams.put("ask", "Google 10inch Tablet", message);
				RequestParams.put("answer", "Nexus10", message);
				RequestParams.put("uuid", "1234567890", message);
				RequestParams.put("device", "1234567890", message);
				RequestParams.put("deviceid", "1234567890", message);
				RequestParams.put("usertype", "xxxxxx", message);
				RequestParams.put("userid", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5902:
			{
				// Sends only user_type, account and the three shared keys usertype, userid and
				// return_code.
				Message message = Message.obtain(null, 5902);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser3", message);
				RequestParams.put("usertype", "xxxxxx", message);
				RequestParams.put("userid", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5903:
			{
				// Password change: carries oldpassword and newpassword instead of a single
				// password key.
				Message message = Message.obtain(null, 5903);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser2", message);
				RequestParams.put("oldpassword", "tester", message);
				RequestParams.put("newpassword", "1234567890", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5904:
			{
				// Only user_type and account are sent; as with 5900, the reply is shown as a list
				// by showListResult.
				Message message = Message.obtain(null, 5904);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testadviser", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5905:
			{
				Message message = Message.obtain(null, 5905);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser2", message);
				RequestParams.put("ask", "Google 10inch Tablet", message);
				RequestParams.put("answer", "Nexus10", message);
				RequestParams.put("password", "xxxxxxxxxxxxxxxxxxxx", message);
				RequestParams.put("usertype", "xxxxxx", message);
				RequestParams.put("userid", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5906:
			{
				Message message = Message.obtain(null, 5906);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser2", message);
				RequestParams.put("password", "1234567890", message);
				RequestParams.put("usertype", "xxxxxx", message);
				RequestParams.put("userid", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5907:
			{
				// Of all the requests, only this one adds a deadline key; case 5908 sends the same
				// keys without it.
				Message message = Message.obtain(null, 5907);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser2", message);
				RequestParams.put("password", "1234567890", message);
				RequestParams.put("phone", "00000000000", message);
				RequestParams.put("uuid", "1234567890", message);
				RequestParams.put("device", "1234567890", message);
				RequestParams.put("deviceid", "1234567890", message);
				RequestParams.put("userid", "100000000", message);
				RequestParams.put("deadline", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5908:
			{
				Message message = Message.obtain(null, 5908);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser2", message);
				RequestParams.put("password", "1234567890", message);
				RequestParams.put("phone", "00000000000", message);
				RequestParams.put("uuid", "1234567890", message);
				RequestParams.put("device", "1234567890", message);
				RequestParams.put("deviceid", "1234567890", message);
				RequestParams.put("userid", "100000000", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5915:
			{
				// Sends phone, uuid and device from DeviceInfo, but unlike case 3 no deviceid,
				// user_type or account.
				Context context = test.getApplicationContext();
				String phone = DeviceInfo.getPhoneNumber(context);
				String uuid = DeviceInfo.getUuid(context);
				String device = DeviceInfo.getDeviceName(context);
				Message message = Message.obtain(null, 5915);
				RequestParams.put("phone", phone, message);
				RequestParams.put("uuid", uuid, message);
				RequestParams.put("device", device, message);
				RequestParams.put("usertype", "xxxxxx", message);
				RequestParams.put("userid", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			case 5917:
			{
				// Same keys as the 5901 registration, with user_type "c" and fixed account
				// details, but phone, uuid, device and deviceid taken from the device.
				Context context = test.getApplicationContext();
				String phone = DeviceInfo.getPhoneNumber(context);
				String uuid = DeviceInfo.getUuid(context);
				String device = DeviceInfo.getDeviceName(context);
				String deviceId = DeviceInfo.getDeviceId(context);
				Message message = Message.obtain(null, 5917);
				RequestParams.put("user_type", "c", message);
				RequestParams.put("account", "testuser4", message);
				RequestParams.put("adviser", "testadviser", message);
				RequestParams.put("password", "test_password", message);
				RequestParams.put("nick", "tester", message);
				RequestParams.put("email", "tester2@mail.example", message);
				RequestParams.put("phone", phone, message);
				RequestParams.put("ask", "My ID", message);
				RequestParams.put("answer", "000000000000000000", message);
				RequestParams.put("uuid", uuid, message);
				RequestParams.put("device", device, message);
				RequestParams.put("deviceid", deviceId, message);
				RequestParams.put("usertype", "xxxxxx", message);
				RequestParams.put("userid", "xxxxxxxxxx", message);
				RequestParams.put("return_code", "xxxxxxxxxx", message);
				RequestParams.setCacheable(message, false);
				RequestParams.prepare(message);
				test.client.send(message);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 显示单个返回结果
	 */
	@SuppressWarnings("unchecked")
	private void showSingleResult(Message msg)
	{
		// msg.obj is treated as a ResponseData; a null result, a code other than the string "200",
		// or null data ends in a "<api name> failed!" toast. Example: a 5906 reply with code "500"
		// shows the name stored under 5906 in ApiNames.names followed by " failed!".
		ResponseData result = (ResponseData) msg.obj;
		if (null == result || !TextUtils.equals(result.code, "200") || null == result.data)
		{
			Toast.makeText(getApplicationContext(), ApiNames.names.get(msg.what) + " failed!", 1).show();
			return;
		}
		// Every message routed here is expected to carry a UserInfo as data; the toast lists five
		// of its fields, one per line.
		UserInfo info = (UserInfo) result.data;
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("api - %s \n", ApiNames.names.get(msg.what)));
		sb.append(String.format("userType - %s \n", info.userType));
		sb.append(String.format("userID - %s \n", info.userId));
		sb.append(String.format("password - %s \n", info.password));
		sb.append(String.format("deadline - %s \n", info.deadline));
		sb.append(String.format("returnCode - %s \n", info.returnCode));
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(getApplicationContext(), sb.toString(), 1).show();
	}

	/**
	 * 显示返回的集合
	 */
	@SuppressWarnings("unchecked")
	private void showListResult(Message msg)
	{
		ResponseData result = (ResponseData) msg.obj;
		if (null == result || !TextUtils.equals(result.code, "200") || null == result.data)
		{
			Toast.makeText(getApplicationContext(), ApiNames.names.get(msg.what) + " failed!", 1).show();
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Same failure rules as showSingleResult; here data is treated as a list of UserResponse,
		// and each entry adds one "name - value" line, so an empty list shows only the api line.
		ArrayList<UserResponse> list = (ArrayList<UserResponse>) result.data;
		sb.append(String.format("api - %s \n", ApiNames.names.get(msg.what)));
		for (UserResponse value : list)
		{
			sb.append(String.format("%s - %s \n", value.name, value.value));
		}
		Toast.makeText(getApplicationContext(), sb.toString(), 1).show();
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Replies to 5900 and 5904 go to the list view and those to the other ids from 5901 up go
		// to the single-user view. Ids 1, 3 and 4 never arrive as their own what (case 3 sends
		// 5901), and unknown ids are ignored.
		switch (msg.what)
		{
			case 5900:
			case 5904:
				showListResult(msg);
				break;
			case 5901:
			case 5902:
			case 5903:
			case 5905:
			case 5906:
			case 5907:
			case 5908:
			case 5915:
			case 5917:
				showSingleResult(msg);
				break;
			default:
				break;
		}
	}

	@Override
	public final void handleError(Message msg)
	{
		// Routes exactly like handleMessage, so errors are shown by the same methods; without a
		// ResponseData whose code is "200" and whose data is set, they end in the "failed!" toast.
		switch (msg.what)
		{
			case 5900:
			case 5904:
				showListResult(msg);
				break;
			case 5901:
			case 5902:
			case 5903:
			case 5905:
			case 5906:
			case 5907:
			case 5908:
			case 5915:
			case 5917:
				showSingleResult(msg);
				break;
			default:
				break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Obtained before any button exists, so every click that sends a request finds client set.
		client = RequestSender.getInstance(this);
		Context context = this.getApplicationContext();
		UserManager manager = UserManager.getInstance(context);
		// Paired with removeListener in onDestroy; the manager comes from getInstance with the
		// application context, so without that removal it would keep referencing this activity's
		// callback.
		manager.addListener(callback);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		scrollView.addView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The second argument is both the view id and, for ids from 5900 up, the Message.what
		// sent; USER_APPLY_TRIAL uses id 3 and USER_REGIST_CHECK2 uses id 4, which handleClick
		// handles separately.
		layout.addView(createButton("User Provider", 1), buttonLayoutParams);
		layout.addView(createButton("GET_SECURITY_ASK", 5900), buttonLayoutParams);
		layout.addView(createButton("GET_USER_ASK", 5904), buttonLayoutParams);
		layout.addView(createButton("USER_REGIST", 5901), buttonLayoutParams);
		layout.addView(createButton("USER_CHECK", 5902), buttonLayoutParams);
		layout.addView(createButton("USER_CHPASSWD", 5903), buttonLayoutParams);
		layout.addView(createButton("USER_RETRIEVE_PASSWD", 5905), buttonLayoutParams);
		layout.addView(createButton("USER_LOGIN", 5906), buttonLayoutParams);
		layout.addView(createButton("USER_STATUS", 5907), buttonLayoutParams);
		layout.addView(createButton("USER_BIND", 5908), buttonLayoutParams);
		layout.addView(createButton("USER_REGIST_CHECK", 5915), buttonLayoutParams);
		layout.addView(createButton("USER_APPLY_TRIAL", 3), buttonLayoutParams);
		layout.addView(createButton("USER_UPGRADE_OFFICIAL", 5917), buttonLayoutParams);
		layout.addView(createButton("USER_REGIST_CHECK2", 4), buttonLayoutParams);
		setContentView(scrollView);
	}

	@Override
	protected final void onDestroy()
	{
		super.onDestroy();
		// Releases the sender obtained in onCreate, so no request may be sent through client after
		// this.
		client.release();
		UserManager manager = UserManager.getInstance(this.getApplicationContext());
		manager.removeListener(callback);
	}
}
