/*
 * Shares text from the launching intent, with an optional image, to Sina Weibo, Tencent Weibo or
 * both. onCreate reads EXTRA_TEXT and EXTRA_STREAM and pre-checks each platform box that already
 * has a token. It also shows a thumbnail and the count of remaining characters. When the share
 * button is clicked, onClick re-reads the tokens, builds the message from the user's comment and
 * the shared text, and sends share requests through dataManager. Each reply arrives in
 * handleMessage, which saves successful shares to ShareHistoryStore and sets a flag per platform.
 * Those flags, together with the checkbox states, decide when the screen closes.
 */
package com.wellato.android.yocai.weibo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.metrics.util.UriCleaner;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.ImageUtil;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.data.ShareHistoryStore;
import com.wellato.android.yocai.weibo.model.ShareItem;
import com.wellato.android.yocai.weibo.model.Weibo;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

/**
 * 微博分享页面-分享消息到新浪微博或腾讯微博
 */
public class YowaShareAct extends AbsListHome implements OnClickListener ,OnCheckedChangeListener {
	private String shareText;
	private Button shareButton;
	private Uri imageUri;
	EditText shareInput;
	TextView titleView;
	private ImageView imageView;
	private boolean hasImage = false;
	private TextView historyLink;
	TextView counterView;
	private CheckBox sinaCheckBox;
	private CheckBox qqCheckBox;
	int remainingChars;
	private ShareItem shareRecord;
	/**
	 * Created on the first share click, not in onCreate, and closed in onDestroy.
	 */
	private ShareHistoryStore historyStore;
	private OAuthToken sinaToken;
	private OAuthToken tencentToken;
	private String shareContent;
	/**
	 * Text sent to Tencent has each occurrence of sinaMention replaced with tencentMention; Sina
	 * receives the text unchanged.
	 */
	private String sinaMention = "@sample_sina_account";
	private String tencentMention = "@sample_tencent_account";

	/**
	 * Set only on a successful reply; handleMessage uses them to tell whether every checked
	 * platform has finished.
	 */
	boolean sinaShared = false;
	boolean tencentShared = false;

	//请求结果处理
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// Sina replies count as successful only when the returned Weibo carries a user id; a
			// ShareItem is then assembled from it and saved.
			case 6007:
			case 6014:	{
				ApiResponse response = (ApiResponse)msg.obj;
				Weibo shareSina = (Weibo) response.getData();
				if (shareSina.getUserId() != null) {
					shareRecord = new ShareItem();
					shareRecord.setUserId(shareSina.getUserId());
					shareRecord.setText(shareSina.getText());
					shareRecord.setCreatedAt(shareSina.getCreatedAt());
					shareRecord.setPlatform(WeiboPlatform.sina);
					historyStore.save(shareRecord);
					ToastUtil.show(getString(R.string.weibo_share_sina_success));
					sinaShared = true;
				} else {
					ToastUtil.show(getString(R.string.weibo_share_sina_failure));
				}
				// For code 6014 the image at imageUri is also deleted through UriCleaner, whether
				// or not the share succeeded.
				if (msg.what == 6014  && imageUri != null) {
					UriCleaner.delete(imageUri);
				}
				break;
			}
			case 7007:
			case 7013:{
				// Tencent replies count as successful only when the response code is "0"; the
				// returned ShareItem is given shareContent as its text before it is saved.
				ApiResponse response = (ApiResponse)msg.obj;
				String errorCode = response.getCode();
				if(errorCode.equals("0")) {
					ToastUtil.show(getString(R.string.weibo_share_success));
					ShareItem record = (ShareItem) response.getData();
					record.setText(shareContent);
					record.setPlatform(WeiboPlatform.tencent);
					historyStore.save(record);
					tencentShared = true;
				} else {
					ToastUtil.show(getString(R.string.weibo_share_tencent_failure));
				}
				break;
			}
		}
		// With both boxes checked, the screen stays open until both flags are set. With only Sina
		// checked, it waits for sinaShared. In every other case, including only Tencent checked,
		// it finishes after any message, even a failure.
		if(sinaCheckBox.isChecked() && qqCheckBox.isChecked()){
			if(sinaShared && tencentShared){
			finish();
		}
		}else if(sinaCheckBox.isChecked()  && !qqCheckBox.isChecked()) {
			if(sinaShared){
				finish();
			}
		}else {
			finish();
		}
	}

	@Override
	protected final void setupContent(final FrameLayout shareLayout) {
		LayoutInflater factory = getLayoutInflater();
		final View shareContainer = factory.inflate(R.layout.act_weibo_share, null);
		shareLayout.addView(shareContainer, this.fullScreenParams);
	}
	
	@Override
	public final void handleError(Message msg) {
		//ignore
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both boxes are tested on every change, using the tokens read in onCreate or on the last
		// click; a checked box with no token opens account setup for that platform.
		if (sinaToken == null && sinaCheckBox.isChecked()) {
			AccountManagerAct.startAccountManager(this, WeiboPlatform.sina);
		}
		if (tencentToken == null && qqCheckBox.isChecked()) {
			AccountManagerAct.startAccountManager(this, WeiboPlatform.tencent);
		}
	}

	//选择微博分享到哪个平台，触发事件
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.act_weibo_share_ok:
			if (historyStore == null) historyStore = new ShareHistoryStore(this);
			// Tokens are re-read on every click, so logins completed in account setup are used.
			sinaToken = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
			tencentToken = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);
			if (shareInput.getText().length() > 0) {
				// Example: the comment "nice" with shared text "Hello" gives "nice//Hello"; an
				// empty comment sends "Hello" alone.
				shareContent = shareInput.getText()+"//"+shareText;
			} else {
				shareContent = shareText;
			}
			if (sinaCheckBox.isChecked() && qqCheckBox.isChecked()) {
				//同时分享到新浪与腾讯
				if (sinaToken == null || tencentToken == null) {
					// If either token is missing, account setup opens for Sina when Sina lacks
					// one, otherwise for Tencent, and nothing is sent.
					AccountManagerAct.startAccountManager(this, sinaToken == null ? WeiboPlatform.sina : WeiboPlatform.tencent);
				} else {
					// Both requests are sent without waiting for each other, so their replies may
					// reach handleMessage in either order.
					if (hasImage) {
						SinaWeiboApi.shareWithImage(dataManager, shareContent, imageUri, sinaToken);
						TencentWeiboApi.shareWithImage(dataManager, shareContent.replace(sinaMention, tencentMention), imageUri, tencentToken);
					} else {
						TencentWeiboApi.share(dataManager, shareContent.replace(sinaMention, tencentMention), tencentToken);
						SinaWeiboApi.share(dataManager, shareContent, sinaToken);
					}
				}
			} else if (!sinaCheckBox.isChecked() && !qqCheckBox.isChecked()) {
				//分享到微博 与 腾讯微博 都没有点击时，toast提示
				ToastUtil.show(getString(R.string.weibo_share_section));
			} else if (sinaCheckBox.isChecked()) {
				//单独分享到新浪微博
				if (sinaToken != null) {
					if (hasImage) {
						SinaWeiboApi.shareWithImage(dataManager, shareContent, imageUri, sinaToken);
					} else {
						SinaWeiboApi.share(dataManager, shareContent, sinaToken);
					}
				} else {
					AccountManagerAct.startAccountManager(this, WeiboPlatform.sina);
				}
			} else { // qq weibo shareChecked.
				//单独分享到腾讯微博
				if (tencentToken != null) {
					if (hasImage) {
						TencentWeiboApi.shareWithImage(dataManager, shareContent.replace(sinaMention, tencentMention), imageUri, tencentToken);
					} else {
						TencentWeiboApi.share(dataManager, shareContent.replace(sinaMention, tencentMention), tencentToken);
					}
				} else {
					AccountManagerAct.startAccountManager(this, WeiboPlatform.tencent);
				}
			}
			break;

		case R.id.act_weibo_share_history:
			// Opens the list of past shares.
			intent = new Intent(this, ShareListAct.class);
			this.startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showListView(false);
		this.initTitleBar();

		//由授权获取到的分享权限
		sinaToken = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
		tencentToken = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);

		// getExtras() must be non-null here, so the launching intent needs at least one extra.
		shareText = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
		imageUri = (Uri) getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
		if (imageUri != null) { //分享加图片还是 分享文字 此页面的图片框记录并开关！
			hasImage = true;
		}
		shareButton = (Button) findViewById(R.id.act_weibo_share_ok);
		shareButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.act_weibo_share_title);
		titleView.setText(shareText);
		shareInput = (EditText) findViewById(R.id.act_weibo_share_say);
		counterView = (TextView) findViewById(R.id.act_weibo_share_text);
		imageView = (ImageView) findViewById(R.id.act_weibo_share_image);
		//有图片时显示缩略图
		if (hasImage) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// The thumbnail bitmap is scaled using the screen's pixel size and density.
			Bitmap bm = ImageUtil.loadScaledBitmap(imageUri, getContentResolver(), dm.widthPixels, dm.heightPixels, 80, 120, dm.density);
			imageView.setImageBitmap(bm);
			imageView.setVisibility(View.VISIBLE);
		}
		sinaCheckBox = (CheckBox) findViewById(R.id.act_weibo_share_sina);
		// Boxes are pre-checked before their listeners are attached, so this first setChecked does
		// not reach onCheckedChanged.
		if (sinaToken != null) sinaCheckBox.setChecked(true);
		sinaCheckBox.setOnCheckedChangeListener(this);
		qqCheckBox = (CheckBox) findViewById(R.id.act_weibo_share_qq);
		if (tencentToken != null) qqCheckBox.setChecked(true);
		qqCheckBox.setOnCheckedChangeListener(this);
		historyLink = (TextView) findViewById(R.id.act_weibo_share_history);
		historyLink.setOnClickListener(this);
		// Counts down from 140; the 2 matches the "//" separator that onClick inserts. Example: a
		// 40-character shared text and an empty comment give 140 - 2 - 0 - 40 = 98.
		remainingChars = 140 - 2 - shareInput.getText().length()
				- titleView.getText().length();
		counterView.setText(String.format(
				getString(R.string.weibo_share_input, remainingChars)));
		ShareTextWatcher textWatcher = new ShareTextWatcher(this);
		shareInput.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The store exists only if the share button was clicked at least once.
		if (historyStore != null)
		historyStore.close();
	}

}
