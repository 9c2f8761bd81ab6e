/*
 * Checks whether a newer build is available and, when the update mode calls for it, shows an
 * upgrade dialog. If the launching intent carries an App under "app", that dialog is shown at
 * once. Otherwise a background thread sends the installed versionCode to the server and posts the
 * reply string to handler on the main thread, which parses it with AppAnalytic. For launches with
 * "key_menu" set, the "update_infor" preferences keep a version the user chose to ignore quiet for
 * about a week. The dialog either starts SoftwareUpdateService or records the ignore choice, and
 * then finishes the activity.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.App;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.analytic.AppAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;
import com.wellato.android.yocai.util.SoftwareUpdateService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.message.BasicNameValuePair;

public class SoftwareUpdateAct extends Activity implements
		DialogInterface.OnCancelListener {
	/**
	 * Raw reply kept by the worker thread; handler reads its own copy from the message bundle
	 * instead.
	 */
	private String strResult;
	/**
	 * Upgrade description, taken from the intent or from a parsed server reply.
	 */
	private App app;
	SoftwareUpdateService mService;
	/**
	 * True when launched with "key_menu": the progress dialog stays hidden, no "already up to
	 * date" toast is shown, and the one-week ignore rule applies.
	 */
	private boolean mIsHome;
	private Context mContext;
	/**
	 * Created only in requestCheckUpdate, so it is null when the App came in through the intent.
	 */
	private Dialog mProgress;
	/**
	 * Set by the ignore checkbox; decides whether OK starts the download or stores the ignore
	 * choice.
	 */
	private boolean mUpdateIgnore = false;
	/**
	 * The upgrade dialog, kept so onPause can dismiss it.
	 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		app = getApp();
		mIsHome = getIntent().getBooleanExtra("key_menu", false);
		
		// With no App in the intent the check goes over the network; otherwise the passed
		// description is shown without any request.
		if (app == null) {
			requestCheckUpdate();
		} else {
			showUpdateDialog(app);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs off the main thread, so the reply travels to handler in a bundle under "value" and all
	 * UI work happens there.
	 */
	private Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			strResult = getRequest();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Sends version_code, product and agency as parameters; if the package lookup fails,
	 * version_code goes out as 0. The handler treats the string "failure" as a failed request.
	 */
	protected String getRequest() {
		String url = "http://203.0.113.1:9853/mobile?m=android&p=yocai&i=app_upgrade&v=2.0&s=YOUR_SIGN_KEY";

		int code = 0;
		try {
			code = getLocalVersionCode(this);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		ArrayList<BasicNameValuePair> it = new ArrayList<BasicNameValuePair>();
		it.add(new BasicNameValuePair("version_code", code + ""));
		it.add(new BasicNameValuePair("product", "yocai"));
		it.add(new BasicNameValuePair("agency", "exampleagency"));
		
		return HttpRequestUtil.RequestGetHeader(url, it);
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			
			if (!TextUtils.equals(val, "failure")) {
				try {
					Result result = AppAnalytic.parse(val);
					// Only code "200" with non-null data counts as an available update; any other
					// reply is handled as "no update".
					if(result != null && TextUtils.equals(result.code, "200") && result.data != null){
						app = (App) result.data;
						if (mIsHome) {
							SharedPreferences preference = mContext.getSharedPreferences(
									"update_infor", Context.MODE_PRIVATE);
							// Both values default to 0 when nothing is stored, and 0 differs from
							// any non-zero server versionCode, so the dialog is shown.
							int time = preference.getInt("advise_time", 0);
							int code = preference.getInt("advise_code", 0);
							SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
							Date curDate = new Date(System.currentTimeMillis());//获取当前时间
							// Today as a yyyyMMdd integer, the same form the OK button stores in
							// advise_time.
							int strnowData = Integer.parseInt(formatter.format(curDate));
							// Each date becomes midnight millis, and the difference is divided by
							// 86400000 and rounded, so a span of about 6.96 days caused by a clock
							// shift still counts as 7.
							if ((code != app.versionCode) || (Math.round((dayMillis(strnowData) - dayMillis(time)) / 86400000.0) >= 7)) {
								showUpdateDialog(app);
							} else {
								finish();
							}
						} else {
							showUpdateDialog(app);
						}
					}else {
						if(!mIsHome){
							Toast.makeText(mContext, R.string.update_new, Toast.LENGTH_LONG).show();
						}
						finish();
					}
				} catch (Exception e) {
					// A parse failure closes the activity the same way a "failure" reply does.
					mProgress.dismiss();
					removeMessages(msg.what);
					e.printStackTrace();
					finish();
				}
			} else {
				finish();
			}
			mProgress.dismiss();
			removeMessages(msg.what);
		}
	};
	
	/**
	 * Only the advise and force modes show a dialog; ignore, any other mode, or a null mode close
	 * the activity.
	 */
	private void showUpdateDialog(App app) {
		if (app.updateMode != null) {
			switch (app.updateMode) {
			case advise:
			case force:
				if (mProgress != null) {
					mProgress.dismiss();
				}
				createDialog(app).show();
				break;
			case ignore:
			default:
				finish();
				break;
			}
		} else {
			finish();
		}
	}
	
	/**
	 * The progress dialog is created even for menu launches so handler can dismiss it without a
	 * null check; it is only shown for explicit checks.
	 */
	private void requestCheckUpdate() {
		mProgress = createLoadingDialog();
		if (!mIsHome) {
			mProgress.show();
		}
		new Thread(networkTask).start();
	}
	
	/**
	 * Cancelling the loading dialog finishes the activity.
	 */
	private YowaLoadingDialog createLoadingDialog() {
		YowaLoadingDialog dlg = new YowaLoadingDialog(this, R.style.YowaLoadingDialog);
		dlg.setMessage("正在检测更新");
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				SoftwareUpdateAct.this.finish();
			}
		});
		return dlg;
	}

	private App getApp() {
		return (App) getIntent().getSerializableExtra("app");
	}

	/**
	 * Splits a yyyyMMdd integer into year n/10000, month n/100%100 minus 1 because Calendar months
	 * start at 0, and day n%100.
	 */
	private static long dayMillis(int yyyymmdd) {
		return new GregorianCalendar(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1,
				yyyymmdd % 100).getTimeInMillis();
	}

	/**
	 * Builds a translucent dialog from dlg_app_upgrade and fills in the name, version and size;
	 * the description is rendered as HTML in a WebView only when it is non-empty.
	 */
	private Dialog createDialog(App app) {
		Dialog showDialog = new Dialog(SoftwareUpdateAct.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		showDialog.setContentView(R.layout.dlg_app_upgrade);

		Button ok = (Button) showDialog.findViewById(R.id.button1);
		Button cancle = (Button) showDialog.findViewById(R.id.button2);

		TextView name = (TextView) showDialog.findViewById(R.id.software_update_name);
		TextView version = (TextView) showDialog.findViewById(R.id.software_update_version);
		TextView size = (TextView) showDialog.findViewById(R.id.software_update_size);
		name.setText(mContext.getResources().getString(R.string.app_name));
		version.setText("版本：" + app.versionName);
		size.setText("大小：" + app.size);
		
		WebView view = (WebView) showDialog.findViewById(R.id.software_update_description);
		CheckBox box = (CheckBox) showDialog
				.findViewById(R.id.software_update_ignore_check);
		if (!TextUtils.isEmpty(app.description)) {
			view.loadDataWithBaseURL("data", app.description, "text/html", "UTF-8", null);
		}

		// Force mode hides the checkbox, so mUpdateIgnore stays false and OK starts the update.
		if (app.updateMode == App.UpdateMode.force) {
			box.setVisibility(View.GONE);
		} else {
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mUpdateIgnore = isChecked;

				}

			});
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mUpdateIgnore) {
					SoftwareUpdateService.startService(app);
				} else {
					// Stores today and the offered versionCode, which handler compares on later
					// menu launches.
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					int strnowData = Integer.parseInt(formatter.format(curDate));
					SharedPreferences preference = mContext.getSharedPreferences(
							"update_infor", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preference.edit();
					editor.putInt("advise_time", strnowData);
					editor.putInt("advise_code", app.versionCode);
					editor.commit();
				}
				finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mDialog = showDialog;
		return showDialog;
	}
	
	/**
	 * Closes the upgrade dialog when the activity pauses; any exception from dismiss is swallowed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mDialog != null) {
			try {
				if (mDialog.isShowing())
					mDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reads versionCode for this app's own package from PackageManager.
	 */
	public static int getLocalVersionCode(Context context)
			throws PackageManager.NameNotFoundException {
		int localVersion = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		localVersion = packageInfo.versionCode;
		return localVersion;
	}

	/**
	 * Finishes the activity when a dialog that uses this listener is cancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}
}
